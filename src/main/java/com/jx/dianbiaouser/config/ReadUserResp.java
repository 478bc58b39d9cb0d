/*
 * Converts a fixed-layout reply frame to and from per-field hex strings. The byte-array
 * constructor splits a received frame into an 8-byte head, a control code, a length byte, a
 * 32-byte data field and the closing check and end bytes. init() rebuilds a frame from the current
 * field strings. On the wire every data byte carries an added 0x33 and each multi-byte field is in
 * reversed byte order, so decoding subtracts 0x33 and reverses, while encoding reverses back and
 * adds 0x33. Fields are public arrays that callers may edit between parsing and init().
 */
package com.jx.dianbiaouser.config;

import com.gmail.xcjava.base.math.DataConverter;
import com.gmail.xcjava.base.str.ByteTool;

public class ReadUserResp extends AbstractMessage {
    public MessageHead head=new MessageHead();//报文头（8字节）
    private final String[] controlCode={"91"};//控制码（1字节）
    /**
     * The default "20" is hex for 32, which is the sum of the data arrays that follow
     * (4+4+2+4+4+4+4+4+2, crc included), so changing any field length means changing this byte as
     * well.
     */
    private final String[] dataLength={"20"};//数据长度（1字节）
    /**
     * Each array holds one two-digit hex string per byte, in the reverse of wire order; for
     * example, decoded wire bytes 01 02 03 04 become {"04","03","02","01"}.
     */
    public String[] options={"4f","01","00","00"};//操作码（4字节）
    public String[] weiShu={"00","00","00","00"};//位数（4字节）
    public String[] ciShu={"00","00"};//次数（2字节）
    public String[] totalUsed={"00","00","00","00"};//累计用量（4字节）
    public String[] shengYu={"00","00","00","00"};//剩余量（4字节）
    public String[] totalE={"00","00","00","00"};//总充值量（4字节）
    public String[] totalBuy={"00","00","00","00"};//总购电次数（4字节）
    public String[] lastBuy={"00","00","00","00"};//本次购电量（4字节）
    public String[] crc={"ff","ff"};//crc（2字节）

    /**
     * Holds the check byte and end mark that close the frame; both the parser and init() refresh
     * its checkCode.
     */
    private MessageBottom messageBottom=new MessageBottom();

    public ReadUserResp(){
    }


    /**
     * Reads src field by field by advancing offset, and overwrites the defaults, including
     * controlCode and dataLength. It decrements the data bytes inside src itself, so the caller's
     * array is altered and parsing it a second time would subtract 0x33 twice.
     */
    public ReadUserResp(byte []src){

        int offset=0;
        byte[]headbit= ByteTool.subByte(src,offset,8);//报文头
        head=new MessageHead(headbit);
        offset+=8;
        controlCode[0]= DataConverter.bytesToHexString(ByteTool.subByte(src,offset,controlCode.length));
        offset+=controlCode.length;

        byte[]dateLengthBytes=ByteTool.subByte(src,offset,dataLength.length);
        offset+=dataLength.length;
        dataLength[0]= DataConverter.bytesToHexString(ByteTool.subByte(dateLengthBytes,0,1));
        //数据域每字节减0x33
        for (int i=0;i<dateLengthBytes[0]&&offset+i<src.length;i++){
            src[offset+i]-=0x33;
        }
        //设置4字节操作码
        byte[]plusDate=ByteTool.subByte(src,offset,options.length);
        offset+=options.length;
        // Taking index 3 down to 0 stores the operation code reversed; the same pattern repeats
        // for every field below.
        options[0]= DataConverter.bytesToHexString(ByteTool.subByte(plusDate,3,1));
        options[1]= DataConverter.bytesToHexString(ByteTool.subByte(plusDate,2,1));
        options[2]= DataConverter.bytesToHexString(ByteTool.subByte(plusDate,1,1));
        options[3]= DataConverter.bytesToHexString(ByteTool.subByte(plusDate,0,1));
        //设置位数
        byte[]dianliangBytes=ByteTool.subByte(src,offset,weiShu.length);
        offset+=weiShu.length;
        weiShu[0] = DataConverter.bytesToHexString(ByteTool.subByte(dianliangBytes, 3, 1));
        weiShu[1] = DataConverter.bytesToHexString(ByteTool.subByte(dianliangBytes, 2, 1));
        weiShu[2] = DataConverter.bytesToHexString(ByteTool.subByte(dianliangBytes, 1, 1));
        weiShu[3] = DataConverter.bytesToHexString(ByteTool.subByte(dianliangBytes, 0, 1));
        //设置2字节次数
        byte[]HunInBytes=ByteTool.subByte(src,offset,ciShu.length);
        offset+=ciShu.length;
        ciShu[0] = DataConverter.bytesToHexString(ByteTool.subByte(HunInBytes, 1, 1));
        ciShu[1] = DataConverter.bytesToHexString(ByteTool.subByte(HunInBytes, 0, 1));
        //设置4字节累计用量
        byte[]HunShenqingBytes=ByteTool.subByte(src,offset,totalUsed.length);
        offset+=totalUsed.length;
        totalUsed[0] = DataConverter.bytesToHexString(ByteTool.subByte(HunShenqingBytes, 3, 1));
        totalUsed[1] = DataConverter.bytesToHexString(ByteTool.subByte(HunShenqingBytes, 2, 1));
        totalUsed[2] = DataConverter.bytesToHexString(ByteTool.subByte(HunShenqingBytes, 1, 1));
        totalUsed[3] = DataConverter.bytesToHexString(ByteTool.subByte(HunShenqingBytes, 0, 1));
        //设置4字节剩余量

        byte[] HunInputBytes=ByteTool.subByte(src,offset,shengYu.length);
        offset+=shengYu.length;
        shengYu[0] = DataConverter.bytesToHexString(ByteTool.subByte(HunInputBytes, 3, 1));
        shengYu[1] = DataConverter.bytesToHexString(ByteTool.subByte(HunInputBytes, 2, 1));
        shengYu[2] = DataConverter.bytesToHexString(ByteTool.subByte(HunInputBytes, 1, 1));
        shengYu[3] = DataConverter.bytesToHexString(ByteTool.subByte(HunInputBytes, 0, 1));
        //设置4字节总充值量
        byte[] HunUsingBytes=ByteTool.subByte(src,offset,totalE.length);
        offset+=totalE.length;
        totalE[0] = DataConverter.bytesToHexString(ByteTool.subByte(HunUsingBytes, 3, 1));
        totalE[1] = DataConverter.bytesToHexString(ByteTool.subByte(HunUsingBytes, 2, 1));
        totalE[2] = DataConverter.bytesToHexString(ByteTool.subByte(HunUsingBytes, 1, 1));
        totalE[3] = DataConverter.bytesToHexString(ByteTool.subByte(HunUsingBytes, 0, 1));
        //设置4字节总购电次数
        byte[] HunActureBytes=ByteTool.subByte(src,offset,totalBuy.length);
        offset+=totalBuy.length;
        totalBuy[0] = DataConverter.bytesToHexString(ByteTool.subByte(HunActureBytes,3, 1));
        totalBuy[1] = DataConverter.bytesToHexString(ByteTool.subByte(HunActureBytes,2, 1));
        totalBuy[2] = DataConverter.bytesToHexString(ByteTool.subByte(HunActureBytes,1, 1));
        totalBuy[3] = DataConverter.bytesToHexString(ByteTool.subByte(HunActureBytes,0, 1));
        //设置本次购电量
        byte[] HunCiShuBytes=ByteTool.subByte(src,offset,lastBuy.length);
        offset+=lastBuy.length;
        lastBuy[0] = DataConverter.bytesToHexString(ByteTool.subByte(HunCiShuBytes, 3, 1));
        lastBuy[1] = DataConverter.bytesToHexString(ByteTool.subByte(HunCiShuBytes, 2, 1));
        lastBuy[2] = DataConverter.bytesToHexString(ByteTool.subByte(HunCiShuBytes, 1, 1));
        lastBuy[3] = DataConverter.bytesToHexString(ByteTool.subByte(HunCiShuBytes, 0, 1));
        //设置crc
        byte[] CrcBytes=ByteTool.subByte(src,offset,crc.length);
        offset+=crc.length;
        // The two crc bytes lie inside the shifted range, so they are stored decoded and reversed
        // like the other fields.
        crc[0]= DataConverter.bytesToHexString(ByteTool.subByte(CrcBytes,1,1));
        crc[1]= DataConverter.bytesToHexString(ByteTool.subByte(CrcBytes,0,1));

        //装配
        messageBottom.checkCode[0]= DataConverter.bytesToHexString(ByteTool.subByte(src,offset,1));
        offset+=messageBottom.checkCode.length;
        messageBottom.endSign[0]=DataConverter.bytesToHexString(ByteTool.subByte(src,offset,1));
        offset+=messageBottom.endSign.length;
    }

    @Override
    public void init() {
        int offset=0;
        // With the declared array lengths this is 8 + 1 + 1 + 32 + 2 = 44 bytes; the size comes
        // from the array lengths, not from the dataLength string.
        bytes=new byte[8+controlCode.length+dataLength.length+options.length
                +weiShu.length+ciShu.length
                +totalUsed.length+shengYu.length+totalE.length+totalBuy.length
                +lastBuy.length
                +crc.length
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

        //设置操作码
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(options))),0,bytes,offset,options.length);
        offset+=options.length;

        //拷贝位数
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(weiShu))),0,bytes,offset,weiShu.length);
        offset+=weiShu.length;
        //拷贝次数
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
        //设置本次购电量
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(lastBuy))),0,bytes,offset,lastBuy.length);
        offset+=lastBuy.length;
        //设置crc
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(crc))),0,bytes,offset,crc.length);
        offset+=crc.length;
        //数据域每字节加0x33
        for (int i=10;i<offset;i++){
            bytes[i]+=0x33;
        }
        //累加和校验
        bytes[offset]=0x00;
        for(int i=0;i<bytes.length-2;i++){
            bytes[offset]+=bytes[i];
        }
        // Copies the computed check byte back into messageBottom so that getString() shows the
        // value just written.
        messageBottom.checkCode[0]= DataConverter.bytesToHexString(ByteTool.subByte(bytes,offset,1));
        offset+=messageBottom.checkCode.length;
        // The end mark is whatever messageBottom's endSign currently holds, from its default or
        // from a parse.
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(messageBottom.endSign))),0,bytes,offset,messageBottom.endSign.length);
        offset+=messageBottom.endSign.length;

    }


    @Override
    protected String getString() {
        // Puts the head text first, then each field in frame order followed by "|", then the
        // bottom text.
        String s= head.toString();
        //拷贝控制码
        s+=getNioFieldString(controlCode)+"|";
        s+=getNioFieldString(dataLength)+"|";
        //设置数据
        s+=getNioFieldString(options)+"|";
        s+=getNioFieldString(weiShu)+"|";
        s+=getNioFieldString(ciShu)+"|";
        s+=getNioFieldString(totalUsed)+"|";
        s+=getNioFieldString(shengYu)+"|";
        s+=getNioFieldString(totalE)+"|";
        s+=getNioFieldString(totalBuy)+"|";
        s+=getNioFieldString(lastBuy)+"|";
        s+=getNioFieldString(crc)+"|";

        s+=messageBottom.toString();

        return  s;
    }

    public static void main(String []args){

    }
}
