/*
 * Shows a centered toast through ToastUtil using the application context, so no Activity is
 * needed.
 */
package com.lanrevo.util;

import com.lanrevo.config.App;
import com.lanrevo.widget.ToastUtil;

/**
 * 不需要页面的提示
 */
public class ToastBreak {

	public static void showToast(String text) {
		ToastUtil.getInstance().toastInCenter(App.getContext(), text);
	}
}
