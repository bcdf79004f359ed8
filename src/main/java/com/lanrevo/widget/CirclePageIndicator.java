/*
 * Draws one dot per ViewPager page, with the current page filled and an optional outline on each
 * dot. setViewPager makes this view the pager's page listener, keeps its own current page, and
 * forwards every page event to the listener set through setOnPageChangeListener. Colors, radius,
 * stroke width and orientation are set through setters, and the dots are placed along the width or
 * height.
 */
package com.lanrevo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 圆点页面指示器：每页一个圆点，当前页实心
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private int orientation = LinearLayout.HORIZONTAL;
	private float radius = 3;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any page listener already on the pager. Other code that needs page events
		// should register with this view instead.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// viewPager must already be set through setViewPager, or this call throws.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		requestLayout();
	}

	public void setStrokeWidth(float width) {
		strokePaint.setStrokeWidth(width);
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public void setPageColor(int color) {
		pagePaint.setColor(color);
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
	}

	/** 圆点个数：轮播页数为页面实际个数 */
	private int count() {
		// With no pager or no adapter the count is 0, and onDraw then draws nothing.
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		if (count == 0) {
			return;
		}
		// The distance between dot centers is three radii: a diameter plus a one-radius gap. With
		// radius 3 it is 9.
		float step = radius * 3;
		boolean horizontal = orientation == LinearLayout.HORIZONTAL;
		float length = horizontal ? getWidth() : getHeight();
		// Width 100, count 4, radius 3: start = (100 − 36) / 2 + 3 = 35, so the centers are 35,
		// 44, 53 and 62.
		float start = (length - step * count) / 2 + radius;
		float across = (horizontal ? getHeight() : getWidth()) / 2f;
		for (int i = 0; i < count; i++) {
			float along = start + i * step;
			float x = horizontal ? along : across;
			float y = horizontal ? across : along;
			// The modulo keeps the fill inside the dots when the page index is at or past count:
			// page 5 of 4 fills dot 1.
			canvas.drawCircle(x, y, radius, i == currentPage % count ? fillPaint : pagePaint);
			// The outline is drawn only when the stroke width is above 0.
			if (strokePaint.getStrokeWidth() > 0) {
				canvas.drawCircle(x, y, radius, strokePaint);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The page is stored and the view redrawn before the outside listener is called.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
