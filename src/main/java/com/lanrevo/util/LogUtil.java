package com.lanrevo.util;

import android.content.Context;
import android.util.Log;

/**
 * @类说明 日志输出. 发布版本时注意各个日志类的开关
 */

public class LogUtil {

	/**
	 * The one-argument methods log under this tag. The other overloads take their tag from the
	 * caller.
	 */
	public static final String TAG = "TMB";

	/**
	 * 开关
	 */
	public static boolean isDubug = false;
	/**
	 * All switches start false, so nothing is logged until one is set to true at runtime. Each
	 * switch gates only its own level.
	 */
	public static boolean isInfo = false;
	public static boolean isWarnning = false;
	public static boolean isError = false;

	/**
	 * 以debug等级输出日志
	 * 
	 * @param msg
	 */
	public static void d(String msg) {
		if (isDubug) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * 以isInfo等级输出日志
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		if (isInfo) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * 以isWarnning等级输出日志
	 * 
	 * @param msg
	 */
	public static void w(String msg) {
		if (isWarnning) {
			Log.w(TAG, msg);
		}
	}

	/**
	 * 以isError等级输出日志
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		if (isError) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * 
	 * @param tag
	 *            消息的标签
	 * @param msg
	 *            消息的内容
	 */
	public static void d(String tag, String msg) {
		if (isDubug) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 
	 * @param TAG
	 *            消息的标签
	 * @param msg
	 *            消息的内容
	 */
	public static void i(String TAG, String msg) {
		// The parameter shadows the class TAG, so the caller's tag is used here.
		if (isInfo) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * 
	 * @param tag
	 *            消息的标签
	 * @param msg
	 *            消息的内容
	 */
	public static void w(String tag, String msg) {
		if (isWarnning) {
			Log.w(tag, msg);
		}
	}

	/**
	 * 
	 * @param tag
	 *            消息的标签
	 * @param msg
	 *            消息的内容
	 */
	public static void e(String tag, String msg) {
		if (isError) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 
	 * @param context
	 *            消息的标签
	 * @param msg
	 *            消息的内容
	 */
	public static void d(Context context, String msg) {
		if (isDubug) {
			// The tag is the simple name of the runtime class of the context. context must not be
			// null, or this throws.
			Log.d(context.getClass().getSimpleName(), msg);
		}
	}

	/**
	 * 
	 * @param context
	 *            消息的标签
	 * @param msg
	 *            消息的内容
	 */
	public static void i(Context context, String msg) {
		if (isInfo) {
			Log.i(context.getClass().getSimpleName(), msg);
		}
	}

	/**
	 * 
	 * @param context
	 *            消息的标签
	 * @param msg
	 *            消息的内容
	 */
	public static void w(Context context, String msg) {
		if (isWarnning) {
			Log.w(context.getClass().getSimpleName(), msg);
		}
	}

	/**
	 * 
	 * @param context
	 *            消息的标签
	 * @param msg
	 *            消息的内容
	 */
	public static void e(Context context, String msg) {
		if (isError) {
			Log.e(context.getClass().getSimpleName(), msg);
		}
	}

}
