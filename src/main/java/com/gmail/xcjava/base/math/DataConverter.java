/*
 * Converts between byte arrays and unseparated hex text; the message classes use it to turn
 * two-digit field strings into wire bytes, and received bytes back into text.
 */
package com.gmail.xcjava.base.math;

public class DataConverter {

	/**
	 * 每个字节两位小写十六进制，无分隔符：{0x4f, 0x01} 得 "4f01"
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length; i++) {
			sb.append(String.format("%02x", src[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * bytesToHexString 的逆运算，大小写均可
	 */
	public static byte[] hexStringToByte(String hex) {
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			// The length is halved, so an odd trailing character is ignored; "ff" parses to 255,
			// which the cast stores as -1.
			result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}
}
