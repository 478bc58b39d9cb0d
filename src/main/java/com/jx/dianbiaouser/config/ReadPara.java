/*
 * Builds and parses one fixed frame: an 8-byte head, one control byte, one length byte, 4 bytes of
 * options, 4 bytes of optionsdata, then a check byte and an end byte. init() writes the current
 * field values into the inherited bytes buffer in that order, reversing each field's decoded
 * bytes, and then fills the check byte with the wrapped sum of everything before it. The byte[]
 * constructor walks the same offsets in the same order to refill the fields from a received frame,
 * so the two must change together whenever a field is added or resized. Fields are held as hex
 * strings, one array element per frame byte.
 */
package com.jx.dianbiaouser.config;

import com.gmail.xcjava.base.date.DateUtil;
import com.gmail.xcjava.base.math.DataConverter;
import com.gmail.xcjava.base.str.ByteTool;

import java.util.Date;

/**
 * 读参数指令
 */
public class ReadPara extends AbstractMessage {
    /**
     * Replaced by the byte[] constructor; init() copies exactly 8 bytes of head.toBytes() to the
     * start of the frame.
     */
    public MessageHead head = new MessageHead();

    /**
     * Each array's length is that field's width in bytes in both init() and the byte[]
     * constructor, so resizing one shifts every later offset.
     */
    private final String[] controlCode = {
            "11"
    };
    /**
     * 08 matches the 4 options bytes plus the 4 optionsdata bytes after it; nothing recomputes it
     * if those arrays are resized.
     */
    private final String[] dataLength = {
            "08"
    };
    public String[] options = {
            "82", "34", "33", "33"
    };

    public String[] optionsdata = {
            "33", "33", "32", "b1"
    };
    private MessageBottom messageBottom = new MessageBottom();

    public ReadPara() {

    }

    /**
     * Expects a frame laid out as init() writes it, 20 bytes with the default sizes. The received
     * check code is stored as read, not recomputed.
     */
    public ReadPara(byte[] b) {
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

        temp = ByteTool.subByte(b, offset, options.length);
        offset += options.length;
        // Bytes are taken from index 3 down to 0, so wire bytes 33 33 34 82 fill options as
        // {"82","34","33","33"}, the order init() undoes with reverse().
        options[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 3, 1));
        options[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 2, 1));
        options[2] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        options[3] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, optionsdata.length);
        offset += optionsdata.length;
        optionsdata[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 3, 1));
        optionsdata[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 2, 1));
        optionsdata[2] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        optionsdata[3] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, messageBottom.checkCode.length);
        offset += messageBottom.checkCode.length;
        messageBottom.checkCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));
        // The end sign is the one byte right after the check code, read straight from b.
        messageBottom.endSign[0] = DataConverter.bytesToHexString(ByteTool.subByte(b, offset, 1));
    }

    @Override
    public void init() {
        // 8 head bytes, plus each field's array length, plus 2 for check code and end sign:
        // 8+1+1+4+4+2 = 20 with the defaults.
        bytes = new byte[8 + controlCode.length + dataLength.length + options.length + optionsdata.length + 2];

        int offset = 0;
        byte[] temp = head.toBytes();
        System.arraycopy(temp, 0, bytes, offset, 8);
        offset += 8;

        temp = DataConverter.hexStringToByte(getFieldString(controlCode));
        // For this one-byte field the reverse is a no-op; on the 4-byte fields below it puts the
        // array's last element first on the wire.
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

        temp = DataConverter.hexStringToByte(getFieldString(optionsdata));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, optionsdata.length);
        offset += optionsdata.length;

        // checksum: byte sum of everything before the check code and end sign
        bytes[offset] = 0;
        // offset is 18 and bytes.length - 2 is also 18, so indices 0 to 17 are summed and the
        // check byte itself is left out; the byte addition wraps, e.g. a running 0xF0 plus 0x20
        // leaves 0x10.
        for (int j = 0; j < bytes.length - 2; j++) {
            bytes[offset] += bytes[j];
        }
        // Stored back so getString() shows the check code that was actually written.
        messageBottom.checkCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(bytes, offset, 1));
        offset += messageBottom.checkCode.length;

        temp = DataConverter.hexStringToByte(getFieldString(messageBottom.endSign));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, messageBottom.endSign.length);
    }

    @Override
    protected String getString() {
        // head.toString() and messageBottom.toString() supply their own text; each field in
        // between ends with '|'.
        String string = "";
        string += head.toString();
        string += getNioFieldString(controlCode) + "|";
        string += getNioFieldString(dataLength) + "|";
        string += getNioFieldString(options) + "|";
        string += getNioFieldString(optionsdata) + "|";
        string += messageBottom.toString();
        return string;
    }

    public static void main(String[] args) {
        // Under SimpleDateFormat pattern rules, "15210714" splits into hour 15, day 21, month 07
        // and year 14, and the output pattern drops the hour and prefixes a literal 20, giving
        // 2014-07-21.
        Date date=DateUtil.parseDate("15210714","HHddMMyy");
        System.out.println(DateUtil.formatDate(date,"20yy-MM-dd"));
    }
}
