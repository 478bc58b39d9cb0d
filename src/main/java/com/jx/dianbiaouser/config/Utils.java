package com.jx.dianbiaouser.config;

import com.gmail.xcjava.base.math.DataConverter;

import java.math.BigDecimal;

public class Utils {

    /**
     * 每个字节两位十六进制，后跟一个空格
     */
    public static String byte2HexStr(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X ", x & 0xff));
        }
        return sb.toString();
    }

    /**
     * 分转元："12345" 得 "123.45"
     */
    public static String changeF2Y(String fen) {
        return new BigDecimal(fen).movePointLeft(2).toPlainString();
    }

    /**
     * 表号按字节倒序，与 MessageHead 上线的顺序相同："000000123456" 得 "563412000000"
     */
    public static String HighAndLowSwap(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i >= 2; i -= 2) {
            sb.append(s, i - 2, i);
        }
        return sb.toString();
    }

    /**
     * 累加和校验：各字节之和模 256，两位十六进制
     */
    public static String makeChecksum(String hex) {
        int sum = 0;
        for (byte b : hexStringToBytes(hex)) {
            sum += b & 0xff;
        }
        return String.format("%02x", sum % 256);
    }

    public static byte[] hexStringToBytes(String hex) {
        return DataConverter.hexStringToByte(hex);
    }
}
