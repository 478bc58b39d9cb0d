/*
 * Builds and parses a fixed 20-byte frame with the same layout and code path as ReadPara: an
 * 8-byte head, control byte, length byte, 4 options bytes, 4 optionsdata bytes, a check byte and
 * an end byte. Only the default last optionsdata element differs between the two classes. init()
 * serialises the fields into the inherited bytes buffer, reversing each one, then writes the
 * wrapped sum of all earlier bytes as the check byte. The byte[] constructor reads the same
 * offsets back in the same order, so layout changes must be made in both places.
 */
package com.jx.dianbiaouser.config;

import com.gmail.xcjava.base.date.DateUtil;
import com.gmail.xcjava.base.math.DataConverter;
import com.gmail.xcjava.base.str.ByteTool;

import java.util.Date;

/**
 * 读用户指令
 */
public class ReadUser extends AbstractMessage {
    /**
     * Replaced by the byte[] constructor; init() copies 8 bytes of head.toBytes() to frame index
     * 0.
     */
    public MessageHead head = new MessageHead();

    /**
     * The array length is the field's byte width everywhere offsets are computed.
     */
    private final String[] controlCode = {
            "11"
    };
    /**
     * 08 equals the 4 options bytes plus the 4 optionsdata bytes; it stays fixed if those arrays
     * change size.
     */
    private final String[] dataLength = {
            "08"
    };
    public String[] options = {
            "82", "34", "33", "33"
    };

    public String[] optionsdata = {
            "33", "33", "32", "c0"
    };
    private MessageBottom messageBottom = new MessageBottom();

    public ReadUser() {

    }

    /**
     * Reads a frame in the layout init() produces, 20 bytes by default; the check code is taken as
     * received rather than verified.
     */
    public ReadUser(byte[] b) {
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
        options[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 3, 1));
        options[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 2, 1));
        options[2] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        options[3] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, optionsdata.length);
        offset += optionsdata.length;
        // The last received byte of the field lands in optionsdata[0]; init() reverses the decoded
        // bytes to restore wire order.
        optionsdata[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 3, 1));
        optionsdata[1] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 2, 1));
        optionsdata[2] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 1, 1));
        optionsdata[3] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));

        temp = ByteTool.subByte(b, offset, messageBottom.checkCode.length);
        offset += messageBottom.checkCode.length;
        messageBottom.checkCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(temp, 0, 1));
        // The single end-sign byte follows the check code and is read directly from b.
        messageBottom.endSign[0] = DataConverter.bytesToHexString(ByteTool.subByte(b, offset, 1));
    }

    @Override
    public void init() {
        // 8 + 1 + 1 + 4 + 4 + 2 = 20 bytes for the default field sizes.
        bytes = new byte[8 + controlCode.length + dataLength.length + options.length + optionsdata.length + 2];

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

        temp = DataConverter.hexStringToByte(getFieldString(optionsdata));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, optionsdata.length);
        offset += optionsdata.length;

        // checksum: byte sum of everything before the check code and end sign
        bytes[offset] = 0;
        // With offset 18 the loop covers indices 0 to 17, never the check byte, and byte addition
        // wraps past 0xFF.
        for (int j = 0; j < bytes.length - 2; j++) {
            bytes[offset] += bytes[j];
        }
        // The sum is copied back so getString() shows the transmitted check code.
        messageBottom.checkCode[0] = DataConverter.bytesToHexString(ByteTool.subByte(bytes, offset, 1));
        offset += messageBottom.checkCode.length;

        temp = DataConverter.hexStringToByte(getFieldString(messageBottom.endSign));
        temp = ByteTool.reverse(temp);
        System.arraycopy(temp, 0, bytes, offset, messageBottom.endSign.length);
    }

    @Override
    protected String getString() {
        // Fields are separated by '|', with head and bottom formatting their own parts.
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

        // Under SimpleDateFormat rules the HHddMMyy input yields hour 15, day 21, month 07 and
        // year 14, printed as 2014-07-21.
        Date date = DateUtil.parseDate("15210714", "HHddMMyy");
        System.out.println(DateUtil.formatDate(date, "20yy-MM-dd"));
    }
}
