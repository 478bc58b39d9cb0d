/*
 * Reads HTTP request parameters, session attributes and cookies with optional fallbacks. Every
 * parameter getter goes through getString(request, key), so an empty parameter is treated exactly
 * like a missing one. The variants without a default let parse failures escape, while the variants
 * with a default swallow them.
 */
package com.gmail.xcjava.base.web;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class ParamUtil {

	public static String getString(HttpServletRequest request, String key) {
		// An empty string is folded into null here, so callers test only for null.
		String value = request.getParameter(key);
		if (value == null || value.equals(""))
			return null;
		return value;
	}

	public static String getString(HttpServletRequest request, String key, String defaultValue) {
		String value = getString(request, key);
		if (value == null)
			return defaultValue;
		return value;
	}

	/**
	 * A missing or empty parameter reaches Integer.parseInt as null, which throws
	 * NumberFormatException, so callers must handle absence as a parse failure.
	 */
	public static int getInt(HttpServletRequest request, String key) throws NumberFormatException {
		return Integer.parseInt(getString(request, key));
	}

	/**
	 * The default is used when the parameter is absent, empty or unparsable.
	 */
	public static int getInt(HttpServletRequest request, String key, int defaultValue) {
		try {
			String value = getString(request, key);
			if (value == null)
				return defaultValue;
			return Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

	/**
	 * Values outside -32768..32767 throw NumberFormatException, as do missing or empty ones.
	 */
	public static Short getShort(HttpServletRequest request, String key) throws NumberFormatException {
		return Short.parseShort(getString(request, key));
	}

	/**
	 * Out-of-range text such as "40000" falls back to defaultValue through the catch.
	 */
	public static Short getShort(HttpServletRequest request, String key, Short defaultValue) {
		try {
			String value = getString(request, key);
			if (value == null)
				return defaultValue;
			return Short.parseShort(value);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

	public static long getLong(HttpServletRequest request, String key) throws NumberFormatException {
		return Long.parseLong(getString(request, key));
	}

	/**
	 * Same contract as the int variant, but overflow is checked against the long range.
	 */
	public static long getLong(HttpServletRequest request, String key, long defaultValue) {
		try {
			String value = getString(request, key);
			if (value == null)
				return defaultValue;
			return Long.parseLong(value);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

	/**
	 * The fallback is typed String while stored attributes come back as any Object, so callers
	 * must cast; calling getSession() here creates a session if none exists.
	 */
	public static Object getSession(HttpServletRequest request, String key, String defaultValue) {
		Object result = request.getSession().getAttribute(key);
		if (result == null) {
			return defaultValue;
		}
		return result;
	}

	public static String getCookie(HttpServletRequest request, String key, String defaultValue) {
		// Cookie names are compared ignoring case and the first match wins; a request without
		// cookies returns the default straight away.
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				Cookie cookie = cookies[i];
				if (cookie.getName().equalsIgnoreCase(key)) {
					return cookie.getValue();
				}
			}
		} else {
			return defaultValue;
		}
		return defaultValue;
	}
}
