/*
 * A list row that holds one content view, given through setContentView.
 */
package com.lanrevo.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下载列表的一行，内容视图由setContentView放入
 */
public class SwipeDownView extends FrameLayout {

	public SwipeDownView(Context context) {
		super(context);
	}

	public void setContentView(View view) {
		// Old children are removed first, so the row holds at most one content view.
		removeAllViews();
		addView(view);
	}
}
