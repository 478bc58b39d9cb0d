/*
 * Builds and parses a fixed 30-byte frame with the same head, control code 0x14 and trailer layout
 * as shouDian, but with an 18-byte data area of six fields and length byte 0x12. The byte-array
 * constructor reads each field at a running offset into its array back to front. init() writes the
 * fields reversed into the inherited bytes array, copying data bytes with no per-byte offset. It
 * then sets the checksum to the low 8 bits of the sum of the first 28 bytes. getString() joins the
 * current values with '|' separators.
 */
package com.jx.dianbiaouser.config;

import com.gmail.xcjava.base.date.DateUtil;
import com.gmail.xcjava.base.math.DataConverter;
import com.gmail.xcjava.base.str.ByteTool;

import java.util.Date;

/**
 * <p>控制字：14。数据域依次为：
 * options 4、passdata 4、operadata 4、标识 2、区号1 2、区号2 2，共 18 字节。</p>
 */
public class xiaoHu extends AbstractMessage {

    /**
     * 报文头
     */
    public MessageHead head = new MessageHead();

    /**
     * Single byte at frame offset 8, the same value shouDian uses; the byte-array constructor
     * overwrites element 0 with the received byte.
     */
    private final String[] controlCode = { "14" };

    /**
     * Hex 12 is 18, the data area size: three 4-byte fields plus three 2-byte fields. It must
     * change with any data array length.
     */
    private final String[] dataLength = { "12" };

    // 以下为数据域
    public String[] options = { "82", "34", "33", "33" };
    public String[] passdata = { "33", "33", "33", "33" };
    public String[] operadata = { "33", "33", "33", "33" };
    // 标识
    public String[] biaoShi = { "ff", "6a" };
    // 区号1
    public String[] quHao1 = { "ff", "ff" };
    // 区号2
    public String[] quHao2 = { "ff", "ff" };

    /**
     * Carries the one-element checkCode and endSign arrays; init() fills checkCode, and the
     * byte-array constructor fills both.
     */
    private MessageBottom messageBottom = new MessageBottom();

    /**
     * Fields keep their defaults, and the bytes array stays unbuilt until init() is called.
     */
    public xiaoHu() {

    }

    /**
     * Parses a received frame by a running offset over the default field widths, so the input must
     * hold at least 30 bytes. The control code, length and checksum are kept as read, without
     * checking.
     */
    public xiaoHu(byte[] myBytes) {
        // 读取报文头
        byte[] bytes0 = ByteTool.subByte(myBytes, 0, 8);
        head = new MessageHead(bytes0);
        controlCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(myBytes, 8, 1));
        // Offset 9, after the 8-byte head and the control code byte.
        int startIndex = 8 + controlCode.length;
        // 读取报文头结束
        byte[] dataBytes = ByteTool.subByte(myBytes, startIndex, dataLength.length);
        startIndex = startIndex + dataLength.length;
        dataLength[0]=DataConverter.bytesToHexString(ByteTool.subByte(dataBytes,0,1));
        // 读取数据域
        byte[] option = ByteTool.subByte(myBytes, startIndex, options.length);
        startIndex = startIndex + options.length;
        // options[0] takes the field's last wire byte, so received b0 b1 b2 b3 become {b3, b2, b1,
        // b0}, matching init()'s reversal.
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
        byte[] quHaotmp1 = ByteTool.subByte(myBytes, startIndex, quHao1.length);
        startIndex = startIndex + quHao1.length;
        quHao1[0] = DataConverter.bytesToHexString(ByteTool.subByte(quHaotmp1,  1, 1));
        quHao1[1] = DataConverter.bytesToHexString(ByteTool.subByte(quHaotmp1,  0, 1));
        // quHao2 is the last data field, at offsets 26-27; after it startIndex is 28, the checksum
        // position.
        byte[] quHaotmp2 = ByteTool.subByte(myBytes, startIndex, quHao2.length);
        startIndex = startIndex + quHao2.length;
        quHao2[0] = DataConverter.bytesToHexString(ByteTool.subByte(quHaotmp2,  1, 1));
        quHao2[1] = DataConverter.bytesToHexString(ByteTool.subByte(quHaotmp2,   0, 1));

        // 读取校验码
        messageBottom.checkCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(myBytes, startIndex, 1));
        startIndex = startIndex + messageBottom.checkCode.length;
        // 读取结束符
        messageBottom.endSign[0] = DataConverter.bytesToHexString(ByteTool.subByte(myBytes, startIndex, 1));
        // startIndex ends at 30, the full frame length.
        startIndex = startIndex + messageBottom.endSign.length;
    }

    @Override
    public void init() {
        // 8 head + 1 control + 1 length + 18 data + checksum + end sign = 30 bytes.
        int length = 8 + controlCode.length + dataLength.length + this.options.length
                + this.passdata.length + this.operadata.length
                + this.biaoShi.length + this.quHao1.length + this.quHao2.length+ 2;
        bytes = new byte[length];
        int startIndex = 0;
        // 复制前面的头，8个字节
        System.arraycopy(head.toBytes(), 0, bytes, startIndex, 8);
        startIndex = startIndex + 8;
        // 复制控制位
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(controlCode))), 0, bytes,
                startIndex, controlCode.length);
        startIndex = startIndex + controlCode.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(dataLength))), 0, bytes,
                startIndex, dataLength.length);
        startIndex = startIndex + dataLength.length;

        // 复制数据区
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.options))), 0, bytes,
                startIndex, this.options.length);
        // Each field's bytes are reversed before copying, mirroring the constructor's reversed
        // reads. Data bytes go in unchanged, with no 0x33 added.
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
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.quHao1))), 0, bytes,
                startIndex, this.quHao1.length);
        startIndex = startIndex + quHao1.length;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(this.quHao2))), 0, bytes,
                startIndex, this.quHao2.length);
        // startIndex is 28 here, the checksum slot.
        startIndex = startIndex + quHao2.length;

        // 计算校验码
        bytes[startIndex] = 0;
        // Adds indexes 0-27 into bytes[28] with byte wraparound, so the checksum is their sum
        // modulo 256. For example, a sum of 0x2f0 is stored as 0xf0.
        for (int i = 0; i < bytes.length - 2; i++) {
            bytes[startIndex] += bytes[i];
        }
        // Mirrors the computed checksum into messageBottom so getString() reports it.
        messageBottom.checkCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(bytes, startIndex, 1));
        startIndex = startIndex + messageBottom.checkCode.length;
        // The end sign from messageBottom fills index 29, the final byte.
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(messageBottom.endSign))), 0,
                bytes, startIndex, messageBottom.endSign.length);
        startIndex = startIndex + messageBottom.endSign.length;
    }

    @Override
    protected String getString() {
        // Head text, then each field via getNioFieldString followed by '|', then the trailer text.
        String myStr = "";
        myStr = myStr + head.toString();
        myStr = myStr + getNioFieldString(controlCode) + "|";
        myStr = myStr + getNioFieldString(dataLength) + "|";
        myStr = myStr + getNioFieldString(options) + "|";
        myStr = myStr + getNioFieldString(passdata) + "|";
        myStr = myStr + getNioFieldString(operadata) + "|";
        myStr = myStr + getNioFieldString(biaoShi) + "|";
        myStr = myStr + getNioFieldString(quHao1) + "|";
        myStr = myStr + getNioFieldString(quHao2) + "|";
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
