/*
 * A Dialog whose look comes entirely from the theme passed in.
 */
package com.lanrevo.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 应用的对话框，样式由主题给出
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
