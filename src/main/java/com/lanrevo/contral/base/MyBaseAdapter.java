/*
 * Base list adapter that holds a typed list and an inflater for subclasses' getView. setList swaps
 * the list, and addBottom appends to it or replaces its contents; both refresh the view.
 */
package com.lanrevo.contral.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，更换或追加数据后刷新
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected List<T> list = new ArrayList<T>();
	protected LayoutInflater inflater;

	public MyBaseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list passed to setList counts as empty here instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		// Keeps the caller's own list object, so later changes the caller makes appear on the next
		// refresh.
		this.list = list;
		notifyDataSetChanged();
	}

	/** 追加到列表末尾，clear为true时先清空 */
	public void addBottom(List<T> more, boolean clear) {
		if (clear) {
			list.clear();
		}
		if (more != null) {
			list.addAll(more);
		}
		notifyDataSetChanged();
	}
}
