/*
 * The one-element arrays are public and are overwritten: ReadData and ReadDataResp write the check
 * code into them while building or parsing, and toString joins both with "|".
 */
package com.jx.dianbiaouser.config;

/**
 * 报文尾：校验码（1字节）与结束符 16
 */
public class MessageBottom {
    public String[] checkCode = {"00"};
    public String[] endSign = {"16"};

    @Override
    public String toString() {
        return checkCode[0] + "|" + endSign[0];
    }
}
