/*
 * Builds and parses the longer response frame: an 8-byte head, a control byte, a length byte, a
 * 32-byte data section of nine fields running from options to crc, then a check byte and an end
 * byte. Each data-section byte travels with 0x33 added, so init() adds it after laying out the
 * fields and before summing the checksum, while the byte[] constructor subtracts it in the
 * received array before slicing any field. Multi-byte fields are kept in the reverse of wire
 * order: the constructor reads them from the last index down and init() reverses them on the way
 * out. getString() renders every field between '|' separators.
 */
package com.jx.dianbiaouser.config;

import com.gmail.xcjava.base.math.DataConverter;
import com.gmail.xcjava.base.str.ByteTool;

/**
 * 读参数响应指令
 */
public class ReadParaResp extends AbstractMessage {
    public MessageHead head = new MessageHead();

    /**
     * Each array's length fixes that field's width in both init() and the byte[] constructor, so
     * resizing one moves every later offset and changes the data-section size.
     */
    private final String[] controlCode = {
            "91"
    };
    /**
     * 0x20 is 32, the byte count of options through crc (4+2+2+6+6+2+4+4+2); it is not recomputed
     * if those arrays change.
     */
    private final String[] dataLength = {
            "20"
    };
    /**
     * The default values are stored as they are before the 0x33 shift that init() applies.
     */
    public String[] options = {
            "4f", "01", "00", "00"
    };
    public String[] quHao = {
            "ff", "ff"
    };
    public String[] dianJia = {
            "27", "10"
    };
    public String[] dianJiaBak = {
            "00", "00", "00", "00", "00", "00"
    };
    public String[] jieTi = {
            "00", "00", "00", "00", "00", "00"
    };
    public String[] bianBi = {
            "00", "01",
    };
    public String[] alarmE = {
            "00", "00", "00", "05"
    };

    public String[] overLoad = {
            "00", "00", "00", "00"
    };

    /**
     * A 2-byte field inside the shifted data section, separate from the one-byte check code held
     * in messageBottom.
     */
    public String[] crc = {
            "ff", "ff"
    };

    private MessageBottom messageBottom = new MessageBottom();

    public ReadParaResp() {

    }

    /**
     * Expects a frame laid out as init() writes it, 44 bytes with the default sizes. Every field
     * is overwritten in place, and the received check code is kept as read rather than recomputed.
     */
    public ReadParaResp(byte[] b) {
        int offset = 0;
        byte[] temp = ByteTool.subByte(b, offset, 8);
        head = new MessageHead(temp);
        offset += 8;

        temp = ByteTool.subByte(b, offset, controlCode.length);
        controlCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));
        offset += controlCode.length;

        temp = ByteTool.subByte(b, offset, dataLength.length);
        offset += dataLength.length;
        dataLength[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        // data field is transmitted with 0x33 added to each byte
        int dataEnd = Math.min(temp[0], b.length - offset);
        for (int k = 0; k < dataEnd; k++) {
            // Writes back into the caller's array, so b holds decoded bytes afterwards and parsing
            // the same array twice subtracts 0x33 twice; e.g. 0x34 becomes 0x01 and 0x10 wraps to
            // 0xDD.
            b[offset + k] = (byte) (b[offset + k] - 0x33);
        }

        temp = ByteTool.subByte(b, offset, options.length);
        offset += options.length;
        options[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 3, 1));
        options[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 2, 1));
        options[2] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        options[3] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, quHao.length);
        offset += quHao.length;
        // Two-byte fields take index 1 before index 0, so decoded bytes 10 27 at this position
        // would give quHao {"27","10"}.
        quHao[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        quHao[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, dianJia.length);
        offset += dianJia.length;
        dianJia[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        dianJia[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, dianJiaBak.length);
        offset += dianJiaBak.length;
        // Six-byte fields follow the same rule, from index 5 down to 0.
        dianJiaBak[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 5, 1));
        dianJiaBak[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 4, 1));
        dianJiaBak[2] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 3, 1));
        dianJiaBak[3] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 2, 1));
        dianJiaBak[4] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        dianJiaBak[5] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, jieTi.length);
        offset += jieTi.length;
        jieTi[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 5, 1));
        jieTi[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 4, 1));
        jieTi[2] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 3, 1));
        jieTi[3] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 2, 1));
        jieTi[4] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        jieTi[5] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, bianBi.length);
        offset += bianBi.length;
        bianBi[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        bianBi[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, alarmE.length);
        offset += alarmE.length;
        alarmE[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 3, 1));
        alarmE[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 2, 1));
        alarmE[2] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        alarmE[3] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, overLoad.length);
        offset += overLoad.length;
        overLoad[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 3, 1));
        overLoad[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 2, 1));
        overLoad[2] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        overLoad[3] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, crc.length);
        offset += crc.length;
        // crc is read after the 0x33 removal, so it holds decoded values like every other data
        // field.
        crc[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        crc[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, messageBottom.checkCode.length);
        offset += messageBottom.checkCode.length;
        messageBottom.checkCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));
        // The end sign is the byte right after the check code; neither of these two bytes was
        // shifted by the subtraction when b holds exactly the declared 32 data bytes.
        messageBottom.endSign[0] = DataConverter.bytesToHexString(ByteTool.subByte(b, offset, 1));
    }

    @Override
    public void init() {
        // 8 head bytes, 1 control, 1 length, 32 data bytes and 2 for check code and end sign: 44
        // bytes with the defaults.
        bytes = new byte[8 + controlCode.length + dataLength.length + options.length + quHao.length + dianJia.length + dianJiaBak.length + jieTi.length + bianBi.length + alarmE.length + overLoad.length + crc.length + 2];

        int offset = 0;
        byte[] temp = head.toBytes();
        System.arraycopy(temp, 0, bytes, offset, 8);
        offset += 8;

        temp = DataConverter.hexStringToByte(getFieldString(controlCode));
        // A no-op for this one-byte field; for the longer fields below it puts the array's last
        // element first on the wire.
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, controlCode.length);
        offset += controlCode.length;

        temp = DataConverter.hexStringToByte(getFieldString(dataLength));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, dataLength.length);
        offset += dataLength.length;

        temp = DataConverter.hexStringToByte(getFieldString(options));
        // options {"4f","01","00","00"} therefore goes out as 00 00 01 4f before the 0x33 shift.
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, options.length);
        offset += options.length;

        temp = DataConverter.hexStringToByte(getFieldString(quHao));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, quHao.length);
        offset += quHao.length;

        temp = DataConverter.hexStringToByte(getFieldString(dianJia));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, dianJia.length);
        offset += dianJia.length;

        temp = DataConverter.hexStringToByte(getFieldString(dianJiaBak));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, dianJiaBak.length);
        offset += dianJiaBak.length;

        temp = DataConverter.hexStringToByte(getFieldString(jieTi));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, jieTi.length);
        offset += jieTi.length;

        temp = DataConverter.hexStringToByte(getFieldString(bianBi));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, bianBi.length);
        offset += bianBi.length;

        temp = DataConverter.hexStringToByte(getFieldString(alarmE));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, alarmE.length);
        offset += alarmE.length;

        temp = DataConverter.hexStringToByte(getFieldString(overLoad));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, overLoad.length);
        offset += overLoad.length;

        temp = DataConverter.hexStringToByte(getFieldString(crc));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, crc.length);
        offset += crc.length;

        // data field is transmitted with 0x33 added to each byte
        for (int k = 10; k < offset; k++) {
            // Starting at 10 skips the head, control code and length byte; offset is 42 here, so
            // indices 10 to 41, the 32 data bytes, are shifted. This runs before the checksum so
            // the sum covers the shifted values; e.g. a stored 00 goes out as 0x33 and ff wraps to
            // 0x32.
            bytes[k] = (byte) (bytes[k] + 0x33);
        }

        // checksum: byte sum of everything before the check code and end sign
        bytes[offset] = 0;
        // offset is 42 and bytes.length - 2 is 42, so indices 0 to 41 are summed, excluding the
        // check byte itself; byte addition keeps only the low 8 bits of the total.
        for (int j = 0; j < bytes.length - 2; j++) {
            bytes[offset] += bytes[j];
        }
        // Kept in messageBottom so getString() reports the check code that was written.
        messageBottom.checkCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(bytes, offset, 1));
        offset += messageBottom.checkCode.length;

        temp = DataConverter.hexStringToByte(getFieldString(messageBottom.endSign));
        temp = ByteTool.reverse(temp);
        // The end sign is written last, at index 43.
        System.arraycopy(temp, 0, bytes, offset, messageBottom.endSign.length);
    }

    @Override
    protected String getString() {
        // head.toString() and messageBottom.toString() provide their own text; each field in
        // between is followed by '|'.
        String string = "";
        string += head.toString();
        string += getNioFieldString(controlCode) + "|";
        string += getNioFieldString(dataLength) + "|";
        string += getNioFieldString(options) + "|";
        string += getNioFieldString(quHao) + "|";
        string += getNioFieldString(dianJia) + "|";
        string += getNioFieldString(dianJiaBak) + "|";
        string += getNioFieldString(jieTi) + "|";
        string += getNioFieldString(bianBi) + "|";
        string += getNioFieldString(alarmE) + "|";
        string += getNioFieldString(overLoad) + "|";
        string += getNioFieldString(crc) + "|";
        string += messageBottom.toString();
        return string;
    }

    /**
     * Empty entry point: running this class performs no work.
     */
    public static void main(String args[]) {
    }
}
