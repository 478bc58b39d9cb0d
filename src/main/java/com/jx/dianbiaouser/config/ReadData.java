/*
 * Assembles the request in one pass over bytes. The head, control code, length and data identifier
 * are copied in order, then 0x33 is added to the identifier, then every byte before the check code
 * is summed into it. The summing must come after the 0x33 step, because the check code covers the
 * bytes as they are sent. getString lists the fields between separators for debugging.
 */
package com.jx.dianbiaouser.config;

import com.gmail.xcjava.base.math.DataConverter;
import com.gmail.xcjava.base.str.ByteTool;

/**
 * 读数据指令（读电量）：报文头、控制码 11、长度 04、数据标识（4字节，每字节加 0x33）、校验码、16，共 16 字节
 */
public class ReadData extends AbstractMessage {
    public MessageHead head = new MessageHead();

    private final String[] controlCode = {
            "11"
    };
    private final String[] dataLength = {
            "04"
    };
    /**
     * 数据标识 00 01 00 00：正向有功总电能
     */
    public String[] options = {
            "00", "01", "00", "00"
    };
    private MessageBottom messageBottom = new MessageBottom();

    @Override
    public void init() {
        // 8 + 1 + 1 + 4 + 2 = 16 bytes; the last two are the check code and the end sign.
        bytes = new byte[8 + controlCode.length + dataLength.length + options.length + 2];

        int offset = 0;
        byte[] temp = head.toBytes();
        System.arraycopy(temp, 0, bytes, offset, 8);
        offset += 8;

        temp = DataConverter.hexStringToByte(getFieldString(controlCode));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, controlCode.length);
        offset += controlCode.length;

        temp = DataConverter.hexStringToByte(getFieldString(dataLength));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, dataLength.length);
        offset += dataLength.length;

        temp = DataConverter.hexStringToByte(getFieldString(options));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, options.length);
        offset += options.length;

        // 数据域每字节加0x33
        for (int i = 0; i < options.length; i++) {
            // The identifier starts at index 10, after the 8 head bytes, the control code and the
            // length, so this covers indexes 10 to 13; 00 01 00 00 goes out as 33 33 34 33.
            bytes[i + 10] += 0x33;
        }

        // checksum: byte sum of everything before the check code and end sign
        bytes[offset] = 0;
        // Byte addition wraps, so the stored value is the sum mod 256; the loop stops at length -
        // 2, before the check code's own slot at index 14.
        for (int j = 0; j < bytes.length - 2; j++) {
            bytes[offset] += bytes[j];
        }
        messageBottom.checkCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(bytes, offset, 1));
        offset += messageBottom.checkCode.length;

        temp = DataConverter.hexStringToByte(getFieldString(messageBottom.endSign));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, messageBottom.endSign.length);
    }

    @Override
    protected String getString() {
        String string = "";
        string += head.toString();
        string += getNioFieldString(controlCode) + "|";
        string += getNioFieldString(dataLength) + "|";
        string += getNioFieldString(options) + "|";
        string += messageBottom.toString();
        return string;
    }
}
