/*
 * Uses the same frame scheme for a shorter reply whose 22-byte data field holds ciShu through
 * bianBi, with no operation code and no crc. The byte-array constructor subtracts 0x33 from the
 * data field in place and stores each multi-byte field as reversed hex strings. init() reverses
 * the fields back, adds 0x33, and appends an 8-bit sum check byte and an end mark. The received
 * length and the offset are logged at error level through Android's Log.
 */
package com.jx.dianbiaouser.config;

import android.util.Log;

import com.gmail.xcjava.base.math.DataConverter;
import com.gmail.xcjava.base.str.ByteTool;

public class Resp extends AbstractMessage {
    public MessageHead head=new MessageHead();//报文头（8字节）
    private final String[] controlCode={"94"};//控制码（1字节）
    /**
     * "16" is hex for 22, the sum of the data arrays that follow (2+4+4+4+4+2+2); changing any
     * field length means changing this byte.
     */
    private final String[] dataLength={"16"};//数据长度（1字节）
    public String[] ciShu={"00","00"};//次数（2字节）
    public String[] totalUsed={"00","00","00","00"};//累计用量（4字节）
    public String[] shengYu={"00","00","00","00"};//剩余量（4字节）
    public String[] totalE={"00","00","00","00"};//总充值量（4字节）
    public String[] totalBuy={"00","00","00","00"};//总购电次数（4字节）
    public String[] quHao={"00","00"};//区号（2字节）
    public String[] bianBi={"00","00"};//变比（2字节）

    private MessageBottom messageBottom=new MessageBottom();

    public Resp(){
    }


    /**
     * Decrements the data bytes inside src itself, so the caller's array is altered and parsing it
     * again would subtract 0x33 twice.
     */
    public Resp(byte []src){

        int offset=0;
        Log.e("接受的值",src.length+"");
        byte[]headbit= ByteTool.subByte(src,offset,8);//报文头
        head=new MessageHead(headbit);
        offset+=8;
        controlCode[0]= DataConverter.bytesToHexString(ByteTool.subByte(src,offset,controlCode.length));
        offset+=controlCode.length;

        byte[]dateLengthBytes=ByteTool.subByte(src,offset,dataLength.length);
        offset+=dataLength.length;
        dataLength[0]= DataConverter.bytesToHexString(ByteTool.subByte(dateLengthBytes,0,1));
        Log.e("接受的值offset",offset+"");
        //数据域每字节减0x33
        for (int i=0;i<src[offset-1]&&offset+i<src.length;i++){
            src[offset+i]-=0x33;
        }
        //设置2字节次数
        byte[]canshuBytes=ByteTool.subByte(src,offset,ciShu.length);
        offset+=ciShu.length;
        // Two-byte fields are stored reversed: decoded bytes 12 34 give ciShu {"34","12"}.
        ciShu[0] = DataConverter.bytesToHexString(ByteTool.subByte(canshuBytes, 1, 1));
        ciShu[1] = DataConverter.bytesToHexString(ByteTool.subByte(canshuBytes, 0, 1));
        //设置4字节累计用量
        byte[]shuliangBytes=ByteTool.subByte(src,offset,totalUsed.length);
        offset+=totalUsed.length;
        totalUsed[0] = DataConverter.bytesToHexString(ByteTool.subByte(shuliangBytes, 3, 1));
        totalUsed[1] = DataConverter.bytesToHexString(ByteTool.subByte(shuliangBytes, 2, 1));
        totalUsed[2] = DataConverter.bytesToHexString(ByteTool.subByte(shuliangBytes, 1, 1));
        totalUsed[3] = DataConverter.bytesToHexString(ByteTool.subByte(shuliangBytes, 0, 1));
        //设置4字节剩余量
        byte[]top100Bytes=ByteTool.subByte(src,offset,shengYu.length);
        offset+=shengYu.length;
        shengYu[0] = DataConverter.bytesToHexString(ByteTool.subByte(top100Bytes, 3, 1));
        shengYu[1] = DataConverter.bytesToHexString(ByteTool.subByte(top100Bytes, 2, 1));
        shengYu[2] = DataConverter.bytesToHexString(ByteTool.subByte(top100Bytes, 1, 1));
        shengYu[3] = DataConverter.bytesToHexString(ByteTool.subByte(top100Bytes, 0, 1));
        //设置4字节总充值量

        byte[] qukuaiBytes=ByteTool.subByte(src,offset,totalE.length);
        offset+=totalE.length;
        totalE[0] = DataConverter.bytesToHexString(ByteTool.subByte(qukuaiBytes, 3, 1));
        totalE[1] = DataConverter.bytesToHexString(ByteTool.subByte(qukuaiBytes, 2, 1));
        totalE[2] = DataConverter.bytesToHexString(ByteTool.subByte(qukuaiBytes, 1, 1));
        totalE[3] = DataConverter.bytesToHexString(ByteTool.subByte(qukuaiBytes, 0, 1));
        //设置4字节总购电次数
        byte[] buyBytes=ByteTool.subByte(src,offset,totalBuy.length);
        offset+=totalBuy.length;
        totalBuy[0] = DataConverter.bytesToHexString(ByteTool.subByte(buyBytes, 3, 1));
        totalBuy[1] = DataConverter.bytesToHexString(ByteTool.subByte(buyBytes, 2, 1));
        totalBuy[2] = DataConverter.bytesToHexString(ByteTool.subByte(buyBytes, 1, 1));
        totalBuy[3] = DataConverter.bytesToHexString(ByteTool.subByte(buyBytes, 0, 1));
        //设置区号
        byte[] quhaoBytes=ByteTool.subByte(src,offset,quHao.length);
        offset+=quHao.length;
        quHao[0] = DataConverter.bytesToHexString(ByteTool.subByte(quhaoBytes,1, 1));
        quHao[1] = DataConverter.bytesToHexString(ByteTool.subByte(quhaoBytes,0, 1));
        //设置变比
        byte[] bianbiBytes=ByteTool.subByte(src,offset,bianBi.length);
        offset+=bianBi.length;
        bianBi[0] = DataConverter.bytesToHexString(ByteTool.subByte(bianbiBytes, 1, 1));
        bianBi[1] = DataConverter.bytesToHexString(ByteTool.subByte(bianbiBytes, 0, 1));

        //装配
        messageBottom.checkCode[0]= DataConverter.bytesToHexString(ByteTool.subByte(src,offset,1));
        offset+=messageBottom.checkCode.length;
        messageBottom.endSign[0]=DataConverter.bytesToHexString(ByteTool.subByte(src,offset,1));
        offset+=messageBottom.endSign.length;
    }

    @Override
    public void init() {
        int offset=0;
        // With the declared array lengths this is 8 + 1 + 1 + 22 + 2 = 34 bytes.
        bytes=new byte[8+controlCode.length+dataLength.length+ciShu.length
                +totalUsed.length+shengYu.length+totalE.length+totalBuy.length
                +quHao.length
                +bianBi.length
                +2];
        //拷贝报文头
        System.arraycopy(head.toBytes(),0,bytes,offset,8);
        offset+=8;
        //拷贝控制码
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(controlCode))),0,bytes,offset,controlCode.length);
        offset+=controlCode.length;
        //拷贝数据长度
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(dataLength))),0,bytes,offset,dataLength.length);
        offset+=dataLength.length;
        //拷贝数据

        //设置次数
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(ciShu))),0,bytes,offset,ciShu.length);
        offset+=ciShu.length;

        //设置累计量
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(totalUsed))),0,bytes,offset,totalUsed.length);
        offset+=totalUsed.length;
        //设置剩余量
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(shengYu))),0,bytes,offset,shengYu.length);
        offset+=shengYu.length;
        //设置总充值量
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(totalE))),0,bytes,offset,totalE.length);
        offset+=totalE.length;
        //设置总购电次数
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(totalBuy))),0,bytes,offset,totalBuy.length);
        offset+=totalBuy.length;
        //设置区号
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(quHao))),0,bytes,offset,quHao.length);
        offset+=quHao.length;
        //设置变比
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(bianBi))),0,bytes,offset,bianBi.length);
        offset+=bianBi.length;
        //数据域每字节加0x33
        for (int i=10;i<offset;i++){
            bytes[i]+=0x33;
        }
        //累加和校验
        bytes[offset]=0x00;
        for(int i=0;i<bytes.length-2;i++){
            bytes[offset]+=bytes[i];
        }
        // Keeps messageBottom's checkCode in step with the byte just written, for getString().
        messageBottom.checkCode[0]= DataConverter.bytesToHexString(ByteTool.subByte(bytes,offset,1));
        offset+=messageBottom.checkCode.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(messageBottom.endSign))),0,bytes,offset,messageBottom.endSign.length);
        offset+=messageBottom.endSign.length;

    }


    @Override
    protected String getString() {
        // Follows frame order, with each field separated by "|" and the head and bottom text at
        // the two ends.
        String s= head.toString();
        //拷贝控制码
        s+=getNioFieldString(controlCode)+"|";
        s+=getNioFieldString(dataLength)+"|";
        //拷贝数据
        //设置次数
        s+=getNioFieldString(ciShu)+"|";
        //设置累计量
        s+=getNioFieldString(totalUsed)+"|";
        //设置剩余量
        s+=getNioFieldString(shengYu)+"|";
        //设置总充值量
        s+=getNioFieldString(totalE)+"|";
        //设置总购电次数
        s+=getNioFieldString(totalBuy)+"|";
        //设置区号
        s+=getNioFieldString(quHao)+"|";
        //设置变比
        s+=getNioFieldString(bianBi)+"|";

        s+=messageBottom.toString();

        return  s;
    }

    public static void main(String []args){

    }
}
