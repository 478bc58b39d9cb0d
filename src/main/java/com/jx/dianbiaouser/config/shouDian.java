/*
 * Builds and parses one fixed 60-byte meter frame: an 8-byte MessageHead, control code 0x14, a
 * length byte 0x30, a 48-byte data area of fourteen hex-string fields, then a checksum byte and an
 * end byte. The byte-array constructor walks the frame with a running offset and stores each
 * field's bytes back to front. init() walks the same fields in the same order and reverses each
 * one. It then adds 0x33 to every data byte, sums everything before the checksum, and appends the
 * end sign from MessageBottom. getString() renders the current field values, so call init() first
 * if the checksum shown should match the fields.
 */
package com.jx.dianbiaouser.config;

import com.gmail.xcjava.base.date.DateUtil;
import com.gmail.xcjava.base.math.DataConverter;
import com.gmail.xcjava.base.str.ByteTool;

import java.util.Date;

/**
 * <p>控制字：14。数据域（发送时每个字节加 0x33）依次为：
 * options 4、passdata 4、operadata 4、标识 2、市电分断开次数 2、市电合闸次数 2、已购金额 4、电价 2、
 * 电价备份 6、区号 2、告警拉闸值 4、过载拉闸值 4、接替 6、bianBi 2，共 48 字节。</p>
 */
public class shouDian extends AbstractMessage {

    /**
     * 报文头
     */
    public MessageHead head = new MessageHead();

    /**
     * Single byte written at frame offset 8. The byte-array constructor overwrites element 0 with
     * the received value; the array reference is final but its element is not.
     */
    private final String[] controlCode = { "14" };

    /**
     * Hex 30 is 48, the byte count of the data area. It is written as it stands, so this value and
     * the 48 in the init() loop must change together with any data array length.
     */
    private final String[] dataLength = { "30" };

    // 以下为数据域
    public String[] options = { "82", "34", "33", "33" };
    /**
     * Each data array's length is its field width in the frame, so resizing one shifts every later
     * offset in both the constructor and init().
     */
    public String[] passdata = { "33", "33", "33", "33" };
    public String[] operadata = { "33", "33", "33", "33" };
    // 标识
    public String[] biaoShi = { "ff", "5b" };
    // 市电分断开次数
    public String[] ciShu1 = { "00", "00" };
    // 市电合闸次数
    public String[] ciShu2 = { "00", "00" };
    // 已购金额
    public String[] buy = { "00", "00", "00", "10" };
    // 电价
    public String[] dianJia = { "27", "10" };
    // 电价备份
    public String[] dianJiaBak = { "00", "00", "00", "00", "00", "00" };
    // 区号
    public String[] quHao = { "ff", "ff" };
    // 告警拉闸值
    public String[] alarmE = { "00", "00", "00", "05" };
    // 过载拉闸值
    public String[] overLoad = { "00", "00", "00", "00" };
    // 接替
    public String[] jieTi = { "00", "00", "00", "00", "00", "00" };
    /**
     * Last data field, at frame offsets 56-57: data starts at 10, and the thirteen fields before
     * it take 46 bytes.
     */
    public String[] bianBi = { "00", "01" };


    /**
     * Holds the one-element checkCode and endSign arrays. init() writes the computed checksum into
     * checkCode, and the byte-array constructor fills both from the frame.
     */
    private MessageBottom messageBottom = new MessageBottom();

    /**
     * Leaves every field at its default. The inherited bytes array is only filled when init()
     * runs, and field edits made after that need another init() call to reach the bytes.
     */
    public shouDian() {

    }

    /**
     * Reads a received frame by a running offset, using the default array lengths as field widths,
     * so the input must hold at least 60 bytes. The control code, length byte and checksum are
     * stored as read, without being compared to expected values.
     */
    public shouDian(byte[] myBytes) {
        // 读取报文头
        byte[] bytes0 = ByteTool.subByte(myBytes, 0, 8);
        // Bytes 0-7 form the head.
        head = new MessageHead(bytes0);
        controlCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(myBytes, 8, 1));
        // Offset 9, after the 8-byte head and the 1-byte control code.
        int startIndex = 8 + controlCode.length;
        // 读取报文头结束
        byte[] dataBytes = ByteTool.subByte(myBytes, startIndex, dataLength.length);
        startIndex = startIndex + dataLength.length;
        // Element 0 of the one-byte slice is the length byte from offset 9.
        dataLength[0]=DataConverter.bytesToHexString(ByteTool.subByte(dataBytes,0,1));
        // 读取数据域
        byte[] option = ByteTool.subByte(myBytes, startIndex, options.length);
        startIndex = startIndex + options.length;
        // Wire order is reversed into the array: received bytes b0 b1 b2 b3 make options {b3, b2,
        // b1, b0}. This matches the reversal that init() applies when writing.
        options[0] = DataConverter.bytesToHexString(ByteTool.subByte(option, 3, 1));
        options[1] = DataConverter.bytesToHexString(ByteTool.subByte(option, 2, 1));
        options[2] = DataConverter.bytesToHexString(ByteTool.subByte(option, 1, 1));
        options[3] = DataConverter.bytesToHexString(ByteTool.subByte(option, 0, 1));
        byte[] passdatatmp = ByteTool.subByte(myBytes, startIndex, passdata.length);
        startIndex = startIndex + passdata.length;
        passdata[0] = DataConverter.bytesToHexString(ByteTool.subByte(passdatatmp, 3, 1));
        passdata[1] = DataConverter.bytesToHexString(ByteTool.subByte(passdatatmp, 2, 1));
        passdata[2] = DataConverter.bytesToHexString(ByteTool.subByte(passdatatmp, 1, 1));
        passdata[3] = DataConverter.bytesToHexString(ByteTool.subByte(passdatatmp, 0, 1));
        byte[] operadatatmp = ByteTool.subByte(myBytes, startIndex, operadata.length);
        startIndex = startIndex + operadata.length;
        operadata[0] = DataConverter.bytesToHexString(ByteTool.subByte(operadatatmp, 3, 1));
        operadata[1] = DataConverter.bytesToHexString(ByteTool.subByte(operadatatmp, 2, 1));
        operadata[2] = DataConverter.bytesToHexString(ByteTool.subByte(operadatatmp, 1, 1));
        operadata[3] = DataConverter.bytesToHexString(ByteTool.subByte(operadatatmp, 0, 1));
        byte[] biaoShitmp = ByteTool.subByte(myBytes, startIndex, biaoShi.length);
        startIndex = startIndex + biaoShi.length;
        biaoShi[0] = DataConverter.bytesToHexString(ByteTool.subByte(biaoShitmp,  1, 1));
        biaoShi[1] = DataConverter.bytesToHexString(ByteTool.subByte(biaoShitmp,  0, 1));
        byte[] ciShutmp1 = ByteTool.subByte(myBytes, startIndex, ciShu1.length);
        startIndex = startIndex + ciShu1.length;
        ciShu1[0] = DataConverter.bytesToHexString(ByteTool.subByte(ciShutmp1,  1, 1));
        ciShu1[1] = DataConverter.bytesToHexString(ByteTool.subByte(ciShutmp1,  0, 1));
        byte[] ciShutmp2 = ByteTool.subByte(myBytes, startIndex, ciShu2.length);
        startIndex = startIndex + ciShu2.length;
        ciShu2[0] = DataConverter.bytesToHexString(ByteTool.subByte(ciShutmp2,  1, 1));
        ciShu2[1] = DataConverter.bytesToHexString(ByteTool.subByte(ciShutmp2,  0, 1));
        byte[] buytmp = ByteTool.subByte(myBytes, startIndex, buy.length);
        startIndex = startIndex + buy.length;
        buy[0] = DataConverter.bytesToHexString(ByteTool.subByte(buytmp, 3, 1));
        buy[1] = DataConverter.bytesToHexString(ByteTool.subByte(buytmp, 2, 1));
        buy[2] = DataConverter.bytesToHexString(ByteTool.subByte(buytmp, 1, 1));
        buy[3] = DataConverter.bytesToHexString(ByteTool.subByte(buytmp, 0, 1));
        byte[] dianJiatmp = ByteTool.subByte(myBytes, startIndex, dianJia.length);
        startIndex = startIndex + dianJia.length;
        dianJia[0] = DataConverter.bytesToHexString(ByteTool.subByte(dianJiatmp, 1, 1));
        dianJia[1] = DataConverter.bytesToHexString(ByteTool.subByte(dianJiatmp, 0, 1));
        byte[] dianJiaBaktmp = ByteTool.subByte(myBytes, startIndex, dianJiaBak.length);
        startIndex = startIndex + dianJiaBak.length;
        // Six-byte fields reverse the same way, with element 0 taking slice index 5.
        dianJiaBak[0] = DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBaktmp, 5, 1));
        dianJiaBak[1] = DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBaktmp, 4, 1));
        dianJiaBak[2] = DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBaktmp, 3, 1));
        dianJiaBak[3] = DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBaktmp, 2, 1));
        dianJiaBak[4] = DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBaktmp, 1, 1));
        dianJiaBak[5] = DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBaktmp, 0, 1));
        byte[] quHaotmp = ByteTool.subByte(myBytes, startIndex, quHao.length);
        startIndex = startIndex + quHao.length;
        quHao[0] = DataConverter.bytesToHexString(ByteTool.subByte(quHaotmp, 1, 1));
        quHao[1] = DataConverter.bytesToHexString(ByteTool.subByte(quHaotmp, 0, 1));
        byte[] alarmEtmp = ByteTool.subByte(myBytes, startIndex, alarmE.length);
        startIndex = startIndex + alarmE.length;
        alarmE[0] = DataConverter.bytesToHexString(ByteTool.subByte(alarmEtmp, 3, 1));
        alarmE[1] = DataConverter.bytesToHexString(ByteTool.subByte(alarmEtmp, 2, 1));
        alarmE[2] = DataConverter.bytesToHexString(ByteTool.subByte(alarmEtmp, 1, 1));
        alarmE[3] = DataConverter.bytesToHexString(ByteTool.subByte(alarmEtmp, 0, 1));
        byte[] overLoadtmp = ByteTool.subByte(myBytes, startIndex, overLoad.length);
        startIndex = startIndex + overLoad.length;
        overLoad[0] = DataConverter.bytesToHexString(ByteTool.subByte(overLoadtmp, 3, 1));
        overLoad[1] = DataConverter.bytesToHexString(ByteTool.subByte(overLoadtmp, 2, 1));
        overLoad[2] = DataConverter.bytesToHexString(ByteTool.subByte(overLoadtmp, 1, 1));
        overLoad[3] = DataConverter.bytesToHexString(ByteTool.subByte(overLoadtmp, 0, 1));
        byte[] jieTitmp = ByteTool.subByte(myBytes, startIndex, jieTi.length);
        startIndex = startIndex + jieTi.length;
        jieTi[0] = DataConverter.bytesToHexString(ByteTool.subByte(jieTitmp, 5, 1));
        jieTi[1] = DataConverter.bytesToHexString(ByteTool.subByte(jieTitmp, 4, 1));
        jieTi[2] = DataConverter.bytesToHexString(ByteTool.subByte(jieTitmp, 3, 1));
        jieTi[3] = DataConverter.bytesToHexString(ByteTool.subByte(jieTitmp, 2, 1));
        jieTi[4] = DataConverter.bytesToHexString(ByteTool.subByte(jieTitmp, 1, 1));
        jieTi[5] = DataConverter.bytesToHexString(ByteTool.subByte(jieTitmp, 0, 1));
        // After this field startIndex reaches 58, the checksum position.
        byte[] bianBitmp = ByteTool.subByte(myBytes, startIndex, bianBi.length);
        startIndex = startIndex + bianBi.length;
        bianBi[0] = DataConverter.bytesToHexString(ByteTool.subByte(bianBitmp, 1, 1));
        bianBi[1] = DataConverter.bytesToHexString(ByteTool.subByte(bianBitmp,  0, 1));
        // 读取校验码
        messageBottom.checkCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(myBytes, startIndex, 1));
        // The checksum is kept as received, not recomputed from the bytes read.
        startIndex = startIndex + messageBottom.checkCode.length;
        // 读取结束符
        messageBottom.endSign[0] = DataConverter.bytesToHexString(ByteTool.subByte(myBytes, startIndex, 1));
        // startIndex now equals 60, the full frame length; nothing past the end sign is read.
        startIndex = startIndex + messageBottom.endSign.length;
    }

    @Override
    public void init() {
        // 8 head + 1 control + 1 length + 48 data + checksum + end sign = 60 bytes.
        int length = 8 + controlCode.length + dataLength.length + this.options.length
                + this.passdata.length + this.operadata.length
                + this.biaoShi.length + this.ciShu1.length + this.ciShu2.length + this.buy.length+this.dianJia.length+ this.dianJiaBak.length + this.quHao.length + this.alarmE.length
                +this.overLoad.length+this.jieTi.length+this.bianBi.length+ 2;
        bytes = new byte[length];
        int startIndex = 0;
        // 复制前面的头，8个字节
        System.arraycopy(head.toBytes(), 0, bytes, startIndex, 8);
        // The control code and length byte follow at offsets 8 and 9. Each is a single byte, so
        // reversing it has no effect.
        startIndex = startIndex + 8;
        // 复制控制位
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(controlCode))), 0, bytes,
                startIndex, controlCode.length);
        startIndex = startIndex + controlCode.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(dataLength))), 0, bytes,
                startIndex, dataLength.length);
        // startIndex is 10 here, the first data byte, which is where the 0x33 loop below starts.
        startIndex = startIndex + dataLength.length;

        // 复制数据区
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.options))), 0, bytes,
                startIndex, this.options.length);
        // Every data field is converted from hex to bytes and reversed before copying, mirroring
        // the reversed reads in the byte-array constructor.
        startIndex = startIndex + options.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.passdata))), 0, bytes,
                startIndex, this.passdata.length);
        startIndex = startIndex + passdata.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.operadata))), 0, bytes,
                startIndex, this.operadata.length);
        startIndex = startIndex + operadata.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.biaoShi))), 0, bytes,
                startIndex, this.biaoShi.length);
        startIndex = startIndex + biaoShi.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.ciShu1))), 0, bytes,
                startIndex, this.ciShu1.length);
        startIndex = startIndex + ciShu1.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.ciShu2))), 0, bytes,
                startIndex, this.ciShu2.length);
        startIndex = startIndex + ciShu2.length;

        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.buy))), 0, bytes,
                startIndex, this.buy.length);
        startIndex = startIndex + buy.length;

        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.dianJia))), 0, bytes,
                startIndex, this.dianJia.length);
        startIndex = startIndex + dianJia.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.dianJiaBak))), 0, bytes,
                startIndex, this.dianJiaBak.length);
        startIndex = startIndex + dianJiaBak.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.quHao))), 0, bytes,
                startIndex, this.quHao.length);
        startIndex = startIndex + quHao.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.alarmE))), 0, bytes,
                startIndex, this.alarmE.length);
        startIndex = startIndex + alarmE.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.overLoad))), 0, bytes,
                startIndex, this.overLoad.length);
        startIndex = startIndex + overLoad.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.jieTi))), 0, bytes,
                startIndex, this.jieTi.length);
        startIndex = startIndex + jieTi.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.bianBi))), 0, bytes,
                startIndex, this.bianBi.length);
        // startIndex ends at 58, which becomes the checksum slot.
        startIndex = startIndex + bianBi.length;

        // 数据域 48 个字节各加 0x33
        for (int i=0;i<48;i++){
            // Covers indexes 10-57. The += on a byte wraps modulo 256, so 0xff becomes 0x32. It
            // must run before the checksum, because the checksum is taken over the offset bytes.
            bytes[i+10]+=0x33;
        }
        // 计算校验码
        bytes[startIndex] = 0;
        // Sums indexes 0-57 (the length of 60 minus the checksum and end sign) into bytes[58],
        // keeping only the low 8 bits. For example, bytes summing to 0x1a5 give the checksum 0xa5.
        for (int i = 0; i < bytes.length - 2; i++) {
            bytes[startIndex] += bytes[i];
        }
        // Copies the checksum into messageBottom so getString() shows the value actually placed in
        // bytes.
        messageBottom.checkCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(bytes, startIndex, 1));
        startIndex = startIndex + messageBottom.checkCode.length;
        // The end sign from messageBottom goes to index 59, the last byte.
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(messageBottom.endSign))), 0,
                bytes, startIndex, messageBottom.endSign.length);
        startIndex = startIndex + messageBottom.endSign.length;
    }

    @Override
    protected String getString() {
        // Each field is rendered by getNioFieldString and followed by '|', after the head's text;
        // the trailer's own toString ends the result.
        String myStr = "";
        myStr = myStr + head.toString();
        myStr = myStr + getNioFieldString(controlCode) + "|";
        myStr = myStr + getNioFieldString(dataLength) + "|";
        myStr = myStr + getNioFieldString(options) + "|";
        myStr = myStr + getNioFieldString(passdata) + "|";
        myStr = myStr + getNioFieldString(operadata) + "|";
        myStr = myStr + getNioFieldString(biaoShi) + "|";
        myStr = myStr + getNioFieldString(ciShu1) + "|";
        myStr = myStr + getNioFieldString(ciShu2) + "|";
        myStr = myStr + getNioFieldString(buy) + "|";
        myStr = myStr + getNioFieldString(dianJia) + "|";
        myStr = myStr + getNioFieldString(dianJiaBak) + "|";
        myStr = myStr + getNioFieldString(quHao) + "|";
        myStr = myStr + getNioFieldString(alarmE) + "|";
        myStr = myStr + getNioFieldString(overLoad) + "|";
        myStr = myStr + getNioFieldString(jieTi) + "|";
        myStr = myStr + getNioFieldString(bianBi) + "|";
        myStr = myStr + messageBottom.toString();
        return myStr;
    }
    /**
     * Standalone check of DateUtil parse and format with the pattern HHddMMyy; it does not use the
     * message fields.
     */
    public static void main(String[] args) {
        Date da = DateUtil.parseDate("15210714","HHddMMyy");
        System.out.println(DateUtil.formatDate(da,"20yy-MM-dd"));
    }
}
