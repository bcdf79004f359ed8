// Stand-in for xUtils' LogUtils: error logging to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	/**
	 * The tag is fixed, while xUtils builds it from the calling class and method.
	 */
	private static final String TAG = "xUtils";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
