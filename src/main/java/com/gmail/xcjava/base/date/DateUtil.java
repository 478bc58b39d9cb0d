/*
 * Thin wrappers around SimpleDateFormat that parse text into a Date and format a Date back with a
 * caller-given pattern, building a new formatter on every call.
 */
package com.gmail.xcjava.base.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 按 pattern 解析文本，解析不了返回 null
	 */
	public static Date parseDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
