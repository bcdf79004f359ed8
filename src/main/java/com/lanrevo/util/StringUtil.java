package com.lanrevo.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/** null或空串（含只有空白） */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null、空串或"null" */
	public static boolean isNull(String str) {
		return isNullOrEmpty(str) || "null".equalsIgnoreCase(str.trim());
	}

	/** 当前时间的毫秒数 */
	public static long getDateMili() {
		return System.currentTimeMillis();
	}
}
