/*
 * Pager adapter that keeps the views removed by destroyItem on a stack and passes the most recent
 * one to getView as convertView when the next page is instantiated.
 */
package com.lanrevo.contral.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面视图的PagerAdapter：移除的页面视图交给下一次getView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final List<View> recycled = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every existing page be destroyed and rebuilt on
		// notifyDataSetChanged, which sends their views back through the recycle stack.
		return POSITION_NONE;
	}
}
