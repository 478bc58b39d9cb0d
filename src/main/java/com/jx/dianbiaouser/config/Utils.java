/*
 * Static, stateless helpers that the meter protocol code uses for hex text, money text, byte
 * order, checksums and cutting a received byte stream into frames.
 */
package com.jx.dianbiaouser.config;

import com.gmail.xcjava.base.math.DataConverter;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;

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
        // This is an exact decimal shift with no rounding: "5" gives "0.05", and text that is not
        // a number throws NumberFormatException.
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
            // Masking counts each byte as 0 to 255, so "ff01" sums to 256 and gives "00".
            sum += b & 0xff;
        }
        return String.format("%02x", sum % 256);
    }

    /**
     * 从收到的字节里取出最前面的一整帧（68 A0..A5 68 C L DATA CS 16，共 12+L 字节），并从 received 中去掉；
     * 一帧还没收全时返回 null。一次读到的可能只是半帧，也可能有几帧
     */
    public static byte[] nextFrame(ByteArrayOutputStream received) {
        byte[] b = received.toByteArray();
        // b.length < 10 is tested first so that b[9], the length byte L, exists. With L = 8 a
        // frame is 20 bytes, so 15 buffered bytes give null, and 25 give one frame with 5 left
        // over.
        if (b.length < 10 || b.length < 12 + (b[9] & 0xff)) {
            return null;
        }
        int length = 12 + (b[9] & 0xff);
        // Bytes after the frame are written back, so the next call starts at the following frame.
        received.reset();
        received.write(b, length, b.length - length);
        return Arrays.copyOf(b, length);
    }

    public static byte[] hexStringToBytes(String hex) {
        return DataConverter.hexStringToByte(hex);
    }
}
