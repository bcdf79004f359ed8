/*
 * Wraps chat text in a Spannable for display in a TextView.
 */
package com.lanrevo.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * 聊天文字中的表情
 */
public class SmileUtils {

	/** 聊天文字，表情按原文显示 */
	public static Spannable getSmiledText(Context context, String text) {
		// No spans are added, so the text shows as written. Null becomes an empty string.
		return new SpannableString(text == null ? "" : text);
	}
}
