/*
 * Lists groups by name, reusing the row view handed back by the list and inflating item_group only
 * when there is none.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrevo.R;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group, null);
		}
		((TextView) convertView.findViewById(R.id.item_group_name)).setText(getItem(position).getGroup_name());
		return convertView;
	}
}
