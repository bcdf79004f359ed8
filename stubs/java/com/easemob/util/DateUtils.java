/*
 * Stand-in for the Easemob chat SDK's com.easemob.util.DateUtils: whether two message times are
 * close enough to share one time header in a chat list.
 */
package com.easemob.util;

public class DateUtils {
	private static final long CLOSE_ENOUGH_MS = 30 * 1000;

	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(time1 - time2) < CLOSE_ENOUGH_MS;
	}
}
