/*
 * toBytes runs init on every call, so the returned bytes always follow the current field values,
 * and bytes stays null before the first call. Subclasses keep each field as a String[] of
 * two-digit elements built with initField. They turn each field into wire order by joining it with
 * getFieldString, converting it to bytes and reversing it.
 */
package com.jx.dianbiaouser.config;

/**
 * 报文基类：子类把各字段写进 bytes（init），并给出调试文本（getString）。
 * 字段是两位十六进制元素的数组，元素0为最高位；上线时低位在前。
 */
public abstract class AbstractMessage {
    protected byte[] bytes;

    public abstract void init();

    protected abstract String getString();

    /**
     * 元素依次拼接，元素0在前；init 转成字节后再倒序，所以元素0最后上线
     */
    protected String getFieldString(String[] field) {
        StringBuilder sb = new StringBuilder();
        for (String s : field) {
            sb.append(s);
        }
        return sb.toString();
    }

    protected String getNioFieldString(String[] field) {
        return getFieldString(field);
    }

    /**
     * 把十六进制或 BCD 数字拆成 length 个两位元素，高位在前，不足左补0：
     * ("123456", 6) 得 {"00","00","00","12","34","56"}
     */
    public static String[] initField(String value, int length) {
        // A value already longer than length*2 digits is not trimmed from the left: only its first
        // length*2 characters are kept, so ("1234567", 3) gives {"12","34","56"}. An odd-length
        // value is padded first, so ("123", 2) gives {"01","23"}.
        StringBuilder sb = new StringBuilder(value);
        while (sb.length() < length * 2) {
            sb.insert(0, '0');
        }
        String[] field = new String[length];
        for (int i = 0; i < length; i++) {
            field[i] = sb.substring(i * 2, i * 2 + 2);
        }
        return field;
    }

    public byte[] toBytes() {
        init();
        return bytes;
    }

    @Override
    public String toString() {
        return getString();
    }
}
