/*
 * Shows lecturers with a rounded head image, nickname and position text, reusing row views through
 * a holder. The rows come from the base class list, which this adapter never fills itself.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.contral.base.MyBaseAdapter;
import com.lanrevo.model.entity.User;
import com.lanrevo.util.ImageUtil;

public class LectureAdapter extends MyBaseAdapter<User> {

	public LectureAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lecture, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		// A missing head explicitly sets the default image, because a recycled row would otherwise
		// keep the previous lecturer's picture.
		if (list.get(position).getHead_img() != null) {
			ImageUtil.getInstance().Round(holdView.photo, list.get(position).getHead_img(), 4);
		} else {
			holdView.photo.setImageResource(R.drawable.defaulthead);
		}
		holdView.name.setText(list.get(position).getNick());
		// The text comes from the user's getPosition field, not from the adapter's position
		// argument.
		holdView.post.setText(list.get(position).getPosition());
		return convertView;
	}

	private class HoldView {
		private ImageView photo;
		private TextView name;
		private TextView post;

		public HoldView(View view) {
			photo = (ImageView) view.findViewById(R.id.item_lecture_photo);
			name = (TextView) view.findViewById(R.id.item_lecture_name);
			post = (TextView) view.findViewById(R.id.item_lecture_post);
		}
	}
}
