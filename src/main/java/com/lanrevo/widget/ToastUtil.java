/*
 * A single shared object that shows centered toasts and cancels the previous one first, so only
 * the newest message is visible.
 */
package com.lanrevo.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 居中显示的提示，新的提示替换上一条
 */
public class ToastUtil {

	private Toast toast;

	private ToastUtil() {
	}

	private static class ToastUtilHolder {
		/**
		 * The holder class is loaded on the first getInstance call, so the single instance is
		 * created lazily, and class initialization makes that creation thread-safe.
		 */
		private static final ToastUtil toastUtil = new ToastUtil();
	}

	public static ToastUtil getInstance() {
		return ToastUtilHolder.toastUtil;
	}

	public void toastInCenter(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public void toastInCenterLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	private void show(Context context, String text, int duration) {
		if (toast != null) {
			// Cancelling the old toast lets quick repeated messages replace each other instead of
			// queuing.
			toast.cancel();
		}
		// The application context is used so the toast doesn't keep a closed Activity alive.
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
