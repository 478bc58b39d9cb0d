/*
 * Two directions share one set of fields. The byte constructor fills them from a received frame,
 * and init rebuilds a frame from them the way ReadData does, with the four reading bytes added.
 * The constructor must undo the 0x33 offset before it reads the identifier and the reading. It
 * reverses both so that element 0 holds the highest byte.
 */
package com.jx.dianbiaouser.config;

import com.gmail.xcjava.base.math.DataConverter;
import com.gmail.xcjava.base.str.ByteTool;

/**
 * 读数据响应：报文头、控制码 91、长度 08、数据标识（4字节）、电量（4字节），数据域每字节加了 0x33，然后校验码、16
 */
public class ReadDataResp extends AbstractMessage {
    public MessageHead head=new MessageHead();//报文头（8字节）
    private final String[] controlCode={"91"};//控制码（1字节）
    private final String[] dataLength={"08"};//数据长度（1字节）
    public String[] options={"00","01","00","00"};//数据标识（4字节）
    public String[] meterData={"00","00","00","00"};//电量，BCD码，单位0.01度：00001234 即 12.34（4字节）

    private MessageBottom messageBottom=new MessageBottom();

    public ReadDataResp(){
    }

    /**
     * 按固定偏移解析，数据域就地减0x33，所以调用方的 src 会被改动
     */
    public ReadDataResp(byte []src){
        // Layout: head 0 to 7, control code 8, length 9, data 10 to 17, check code 18, end sign
        // 19; a src shorter than that makes System.arraycopy throw.
        int offset=0;
        head=new MessageHead(ByteTool.subByte(src,offset,8));//报文头
        offset+=8;
        controlCode[0]= DataConverter.bytesToHexString(ByteTool.subByte(src,offset,controlCode.length));
        offset+=controlCode.length;

        byte[]dateLengthBytes=ByteTool.subByte(src,offset,dataLength.length);
        offset+=dataLength.length;
        dataLength[0]= DataConverter.bytesToHexString(dateLengthBytes);
        //数据域每字节减0x33
        for (int i=0;i<dateLengthBytes[0]&&offset+i<src.length;i++){
            src[offset+i]-=0x33;
        }
        //数据标识
        byte[]optionBytes=ByteTool.subByte(src,offset,options.length);
        offset+=options.length;
        // The wire carries the lowest byte first, so optionBytes[3] becomes element 0: restored
        // bytes 00 00 01 00 give {"00","01","00","00"}.
        options[0]= DataConverter.bytesToHexString(ByteTool.subByte(optionBytes,3,1));
        options[1]= DataConverter.bytesToHexString(ByteTool.subByte(optionBytes,2,1));
        options[2]= DataConverter.bytesToHexString(ByteTool.subByte(optionBytes,1,1));
        options[3]= DataConverter.bytesToHexString(ByteTool.subByte(optionBytes,0,1));
        //电量
        byte[]dataBytes=ByteTool.subByte(src,offset,meterData.length);
        offset+=meterData.length;
        // The same reversal applies: restored bytes 34 12 00 00 give {"00","00","12","34"}, which
        // reads as 00001234, that is 12.34.
        meterData[0]= DataConverter.bytesToHexString(ByteTool.subByte(dataBytes,3,1));
        meterData[1]= DataConverter.bytesToHexString(ByteTool.subByte(dataBytes,2,1));
        meterData[2]= DataConverter.bytesToHexString(ByteTool.subByte(dataBytes,1,1));
        meterData[3]= DataConverter.bytesToHexString(ByteTool.subByte(dataBytes,0,1));

        // The received check code and end sign are stored as they arrive.
        messageBottom.checkCode[0]= DataConverter.bytesToHexString(ByteTool.subByte(src,offset,1));
        offset+=messageBottom.checkCode.length;
        messageBottom.endSign[0]=DataConverter.bytesToHexString(ByteTool.subByte(src,offset,1));
    }

    @Override
    public void init() {
        int offset=0;
        bytes=new byte[8+controlCode.length+dataLength.length+options.length+meterData.length+2];
        //拷贝报文头
        System.arraycopy(head.toBytes(),0,bytes,offset,8);
        offset+=8;
        //拷贝控制码
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(controlCode))),0,bytes,offset,controlCode.length);
        offset+=controlCode.length;
        //拷贝数据长度
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(dataLength))),0,bytes,offset,dataLength.length);
        offset+=dataLength.length;
        //数据标识
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(options))),0,bytes,offset,options.length);
        offset+=options.length;
        //电量
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(meterData))),0,bytes,offset,meterData.length);
        offset+=meterData.length;
        //数据域每字节加0x33
        for (int i=10;i<offset;i++){
            bytes[i]+=0x33;
        }
        //累加和校验
        bytes[offset]=0x00;
        // Byte addition wraps to the sum mod 256; the loop stops before index 18, the check code's
        // own slot.
        for(int i=0;i<bytes.length-2;i++){
            bytes[offset]+=bytes[i];
        }
        messageBottom.checkCode[0]= DataConverter.bytesToHexString(ByteTool.subByte(bytes,offset,1));
        offset+=messageBottom.checkCode.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(messageBottom.endSign))),0,bytes,offset,messageBottom.endSign.length);
    }

    @Override
    protected String getString() {
        String s= head.toString();
        s+=getNioFieldString(controlCode)+"|";
        s+=getNioFieldString(dataLength)+"|";
        s+=getNioFieldString(options)+"|";
        s+=getNioFieldString(meterData)+"|";
        s+=messageBottom.toString();
        return  s;
    }
}
