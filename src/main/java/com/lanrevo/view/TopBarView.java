/*
 * A horizontal top bar built in code: a back label followed by a title, both in the head text
 * color on the head background. setTit changes the title from a string or a resource id.
 */
package com.lanrevo.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevo.R;

/**
 * 页面顶部栏：返回与标题
 */
public class TopBarView extends LinearLayout {

	private TextView title;

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.color.head_bg);
		TextView back = new TextView(context);
		back.setText(R.string.back);
		back.setTextColor(getResources().getColor(R.color.head_text));
		// These paddings are raw pixels, not dp, so the size on screen changes with density.
		back.setPadding(24, 8, 24, 8);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back label finishes the page only when the view's context is an Activity.
				// With any other context, tapping it does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		addView(back);
		title = new TextView(context);
		title.setTextColor(getResources().getColor(R.color.head_text));
		title.setTextSize(18);
		addView(title);
	}

	public void setTit(String text) {
		title.setText(text);
	}

	public void setTit(int resId) {
		title.setText(resId);
	}
}
