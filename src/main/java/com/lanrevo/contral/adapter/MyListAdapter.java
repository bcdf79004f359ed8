/*
 * Builds menu rows, each with a left icon, a title from a string resource and an optional right
 * icon; MyListItem.NOTPIC marks a row with no right icon.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.contral.base.MyBaseAdapter;
import com.lanrevo.model.entity.MyListItem;

public class MyListAdapter extends MyBaseAdapter<MyListItem> {

	public MyListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so no state carries
		// over between rows, at the cost of a new view each time.
		View view = inflater.inflate(R.layout.item_list_my, null);
		ImageView left = (ImageView) view.findViewById(R.id.item_my_left);
		ImageView right = (ImageView) view.findViewById(R.id.item_my_right);
		TextView tit = (TextView) view.findViewById(R.id.item_my_tit);
		left.setImageResource(list.get(position).leftImgId);
		// Rows without a right icon hide it and keep the title colour from the layout; rows with
		// one get a black title.
		if (list.get(position).rightImgId == MyListItem.NOTPIC) {
			right.setVisibility(View.GONE);
		} else {
			right.setImageResource(list.get(position).rightImgId);
			tit.setTextColor(Color.BLACK);
		}
		// titId is a resource id, so the setText(int) overload resolves it to a string.
		tit.setText(list.get(position).titId);
		return view;
	}

}
