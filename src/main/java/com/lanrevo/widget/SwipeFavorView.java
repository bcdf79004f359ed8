/*
 * A list row that holds one content view and can be reset from a sideways offset. Reset is
 * reported through OnSlideListener.
 */
package com.lanrevo.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可左滑露出操作的列表行
 */
public class SwipeFavorView extends FrameLayout {

	private OnSlideListener listener;
	private View content;

	public SwipeFavorView(Context context) {
		super(context);
	}

	public void setContentView(View view) {
		removeAllViews();
		// content is kept so shrink can reset the view's horizontal offset.
		content = view;
		addView(view);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		this.listener = listener;
	}

	/** 收起 */
	public void shrink() {
		// Only a moved row is reset and reported. Calling shrink on a row that is already closed
		// doesn't notify the listener again.
		if (content != null && content.getTranslationX() != 0) {
			content.setTranslationX(0);
			if (listener != null) {
				// Status 0 tells the listener the row is closed.
				listener.onSlide(this, 0);
			}
		}
	}

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}
}
