package com.gmail.xcjava.base.str;

public class ByteTool {

	/**
	 * 从 src 的 begin 处起复制 count 个字节
	 */
	public static byte[] subByte(byte[] src, int begin, int count) {
		byte[] result = new byte[count];
		System.arraycopy(src, begin, result, 0, count);
		return result;
	}

	/**
	 * 返回倒序后的新数组，src 不变
	 */
	public static byte[] reverse(byte[] src) {
		byte[] result = new byte[src.length];
		for (int i = 0; i < src.length; i++) {
			result[i] = src[src.length - 1 - i];
		}
		return result;
	}
}
