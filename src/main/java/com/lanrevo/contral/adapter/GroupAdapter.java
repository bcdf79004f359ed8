package com.lanrevo.contral.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrevo.contral.base.MyBaseAdapter;
import com.lanrevo.model.entity.Group;

/**
 * 我的群组列表
 */
public class GroupAdapter extends MyBaseAdapter<Group> {

	public GroupAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
		view.setText(getItem(position).getGroup_name());
		return view;
	}
}
