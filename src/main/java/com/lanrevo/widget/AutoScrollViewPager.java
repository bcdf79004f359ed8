/*
 * A ViewPager that moves to the next page every interval milliseconds using a main-thread Handler
 * and a self-reposting Runnable. startAutoScroll and stopAutoScroll switch this loop on and off.
 * dispatchTouchEvent pauses the loop while a finger is down and resumes it when the finger lifts,
 * but only if the touch was what paused it. The setters take effect at the next step or the next
 * touch.
 */
package com.lanrevo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：按间隔翻到下一页，手指按住时暂停，松开后继续
 */
public class AutoScrollViewPager extends ViewPager {

	/** 到达边界时：0 不处理，1 循环到另一端，2 交给父视图 */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	/**
	 * Milliseconds between automatic page turns. A changed value is used from the next post
	 * onward.
	 */
	private long interval = 3000;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private boolean cycle = true;
	private boolean borderAnimation = true;
	private boolean autoScroll;
	/**
	 * Set only when a touch paused scrolling, so lifting a finger does not restart a loop that the
	 * caller stopped.
	 */
	private boolean stoppedByTouch;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			if (autoScroll) {
				// Reposts itself only while autoScroll is true, so stopAutoScroll ends the chain
				// after at most the current step.
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing any pending post first keeps only one chain running when start is called twice.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}

	private void scrollOnce() {
		// With no adapter or only one page there is nothing to move to, but the loop keeps
		// posting.
		if (getAdapter() == null || getAdapter().getCount() <= 1) {
			return;
		}
		int count = getAdapter().getCount();
		int item = getCurrentItem() + 1;
		// At the last page, for example current 2 of count 3, the next index 3 is out of range. If
		// cycle is on, the pager goes back to 0, animated only when borderAnimation is set. If
		// not, it stays on the last page.
		if (item >= count) {
			if (cycle) {
				setCurrentItem(0, borderAnimation);
			}
		} else {
			setCurrentItem(item, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && autoScroll) {
			stoppedByTouch = true;
			stopAutoScroll();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
			stoppedByTouch = false;
			startAutoScroll();
		}
		if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
			// In this mode, every event tells the parent it may intercept touches again.
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}
}
