/*
 * Contacts list adapter built on MyBaseAdapter, which supplies list and inflater. Each row shows a
 * nickname, a round head image or a default picture, and a letter header. The header shows only on
 * the first row whose letter matches, which the two getFirstPosition overloads find by a linear
 * scan.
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

public class TxlAdapter extends MyBaseAdapter<User> {

	public TxlAdapter(Context context) {
		super(context);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contacts, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		// Worked example, with letters [A, A, B]: position 0 matches the first A and shows its
		// header; position 1 maps to 0 and hides it; position 2 maps to 2 and shows B. Each bind
		// scans from the start, so the cost grows with the list length.
		if (position == getFirstPosition(position)) {
			holdView.letter.setVisibility(View.VISIBLE);
			holdView.letter.setText(list.get(position).getLetter());
		} else {
			holdView.letter.setVisibility(View.GONE);
		}
		holdView.name.setText(list.get(position).getNick());
		// A null head image falls back to the default head image.
		if (list.get(position).getHead_img() != null) {
			ImageUtil.getInstance().Round(holdView.photo, list.get(position).getHead_img(),2);
		}else {
			holdView.photo.setImageResource(R.drawable.defaulthead);
		}
		return convertView;
	}

	/**
	 * Returns the index of the first item whose letter equals the given one, or -1 if none does.
	 * Each item's letter is dereferenced, so none may be null.
	 */
	public int getFirstPosition(String letter) {
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getLetter().equals(letter))
				return i;
		}
		return -1;
	}

	public int getFirstPosition(int select) {
		// Looks up the letter at the given index and returns the first index that has the same
		// letter.
		String letter = list.get(select).getLetter();
		return getFirstPosition(letter);
	}

	/**
	 * Caches the three child views of a contacts row.
	 */
	private class HoldView {
		private TextView letter;
		private ImageView photo;
		private TextView name;

		public HoldView(View view) {
			letter = (TextView) view.findViewById(R.id.item_contacts_letter);
			photo = (ImageView) view.findViewById(R.id.item_contacts_photo);
			name = (TextView) view.findViewById(R.id.item_contacts_name);
		}
	}

}
