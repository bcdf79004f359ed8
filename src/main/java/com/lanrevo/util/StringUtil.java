/*
 * String helpers for null or blank checks, a literal "null" check, the current time, the first
 * letter, and cutting a date out of a timestamp.
 */
package com.lanrevo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

	/** null或空串（含只有空白） */
	public static boolean isNullOrEmpty(String str) {
		// trim() makes whitespace-only strings count as empty: "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	/** null、空串或"null" */
	public static boolean isNull(String str) {
		// Covers server values written as text: " NULL " gives true, because the value is trimmed
		// and the case is ignored.
		return isNullOrEmpty(str) || "null".equalsIgnoreCase(str.trim());
	}

	/** 当前时间的毫秒数 */
	public static long getDateMili() {
		return System.currentTimeMillis();
	}

	/** 首字母，非英文字母时为# */
	public static String getAlpha(String str) {
		return new PinYinUtils().getAlpha(str);
	}

	/** 时间（毫秒数或"日期 时间"）中的日期 */
	public static String DateToRiQi(String time) {
		if (isNullOrEmpty(time)) {
			return "";
		}
		try {
			// Numeric input is read as epoch milliseconds and formatted in the device's time zone.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(time.trim())));
		} catch (NumberFormatException e) {
			// Text that isn't a number is cut at the first space, so "day time" gives "day". A
			// string with no space comes back trimmed and whole.
			return time.trim().split(" ")[0];
		}
	}
}
