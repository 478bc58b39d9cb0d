/*
 * init writes 68 at both ends and puts rtua between them in reverse element order. The byte-array
 * constructor does the opposite, so a head built from init's output gives back the same rtua, up
 * to letter case.
 */
package com.jx.dianbiaouser.config;

import com.gmail.xcjava.base.math.DataConverter;
import com.gmail.xcjava.base.str.ByteTool;

/**
 * 报文头（8字节）：68、表地址（6字节，低位在前）、68
 */
public class MessageHead extends AbstractMessage {
    /**
     * 表地址，元素0为最高位：表号 000000123456 上线为 56 34 12 00 00 00
     */
    public String[] rtua = {"00", "00", "00", "00", "00", "00"};

    public MessageHead() {
    }

    public MessageHead(byte[] b) {
        // Only bytes 1 to 6 of b are read: 68 56 34 12 00 00 00 68 gives rtua
        // {"00","00","00","12","34","56"}.
        rtua = initField(DataConverter.bytesToHexString(ByteTool.reverse(ByteTool.subByte(b, 1, rtua.length))), rtua.length);
    }

    @Override
    public void init() {
        bytes = new byte[8];
        bytes[0] = 0x68;
        System.arraycopy(ByteTool.reverse(DataConverter.hexStringToByte(getFieldString(rtua))), 0, bytes, 1, rtua.length);
        bytes[7] = 0x68;
    }

    @Override
    protected String getString() {
        return "68|" + getNioFieldString(rtua) + "|68|";
    }
}
