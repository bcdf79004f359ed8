/*
 * Shows FriendInfo rows with nick, avatar, unread badge and a letter header, and opens a
 * one-to-one chat when a row is tapped. getView shows a header only when a row's letter, passed
 * through StringUtil.getAlpha, differs from the previous row's. Each letter therefore gets a
 * single header only if the list is sorted by letter. getSectionForPosition and
 * getPositionForSection map between rows and the upper-cased first character of getLetter. The
 * list given to the constructor is held directly.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.contral.activity.GroupChatActivity;
import com.lanrevo.model.entity.FriendInfo;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.StringUtil;
import com.lanrevo.util.TyuBaseUtils;
import com.lanrevo.widget.CircleImageView;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {
	private List<FriendInfo> list;
	private Context context;

	ContactListAdapter adapter;

	public ContactListAdapter(Context context, List<FriendInfo> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewholder = null;
		// A missing convertView, or one that is not a LinearLayout, gets a freshly inflated row.
		// Otherwise the row's holder is read back from its tag.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			view = View.inflate(context, R.layout.item_myfriend, null);
			viewholder = new ViewHolder();
			viewholder.contacts_letter_division = (TextView) view.findViewById(R.id.contacts_letter_division);
			viewholder.iv_myfriend_item = (CircleImageView) view.findViewById(R.id.iv_myfriend_item);
			viewholder.tv_item_news_num = (TextView) view.findViewById(R.id.tv_item_news_num);
			viewholder.tv_myfriend_name = (TextView) view.findViewById(R.id.tv_myfriend_name);
			viewholder.iv_myfriend_item.setBackgroundDrawable(null);
			view.setTag(viewholder);  
		} else {
			view = convertView;
			viewholder = (ViewHolder) view.getTag();
		}
		if (!list.isEmpty()) {
			final FriendInfo user = list.get(position);
			String contactName = user.getNick();
			LogUtil.i("lsl","contactName = "+contactName);
			if (!TextUtils.isEmpty(contactName)) {
				viewholder.tv_myfriend_name.setText(contactName);
			}
			String image_url = user.getHead_img();
			// A new listener is set on every bind, so a recycled row opens the chat of the contact
			// now at this position, keyed by h_username.
			view.setOnClickListener(new O2OChatClickHandle(contactName, user.getH_username(), image_url));
			LogUtil.i("lsl"," haoyou  image_url = "+image_url);
			if (!TextUtils.isEmpty(image_url)) {
				TyuBaseUtils.displayImageUrl(image_url,viewholder.iv_myfriend_item,null);
			} else {
				viewholder.iv_myfriend_item.setImageResource(R.drawable.defaulthead);
			}
			final int count=user.getUnReadCount();	
			// Counts from 1 to 99 show as digits. Any other non-zero value, above 99 or below 0,
			// shows "N", e.g. 120 gives "N".
			if (count==0) {
				viewholder.tv_item_news_num.setVisibility(View.GONE);
			}else if(count>0&&count<=99){
				viewholder.tv_item_news_num.setVisibility(View.VISIBLE);
				viewholder.tv_item_news_num.setText(""+count);
			}else{
				viewholder.tv_item_news_num.setVisibility(View.VISIBLE);
				viewholder.tv_item_news_num.setText("N");
			}
			//分割开关
			String currentStr = StringUtil.getAlpha(list.get(position)
					.getLetter());
			// The first row compares against a single space, so it shows its header unless its own
			// letter also maps to a space.
			String previousStr = (position - 1) >= 0 ? StringUtil.getAlpha(list
					.get(position - 1).getLetter()) : " ";
			if (!previousStr.equals(currentStr)) {
				viewholder.contacts_letter_division.setVisibility(View.VISIBLE);
				viewholder.contacts_letter_division.setText(currentStr);
			} else {
				viewholder.contacts_letter_division.setVisibility(View.GONE);
			}
		}
		return view;
	}

	private static class ViewHolder {
		TextView contacts_letter_division;
		CircleImageView iv_myfriend_item;
		RelativeLayout rl_friend_panel;
		TextView tv_myfriend_name;
		TextView tv_item_news_num;
	}

	/**
	 * Returns the character code of the upper-cased first letter, e.g. a letter "b" yields 'B',
	 * which is 66.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getLetter().toUpperCase().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Linear scan that returns the first row whose upper-cased first letter equals section, or
		// -1 when none does. In a sorted list that row starts the letter's group.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	private class O2OChatClickHandle implements View.OnClickListener {

		private String userName;
		private String userKey;
		private String friendHeadImageUrl;

		public O2OChatClickHandle(String userName, String userKey,
				String friendHeadImageUrl) {
			this.userName = userName;
			this.userKey = userKey;
			this.friendHeadImageUrl = friendHeadImageUrl;
		}

		@Override
		public void onClick(View v) {
			// Opens GroupChatActivity in one-to-one mode with the name, key and avatar URL
			// captured when the row was bound.
			Intent intent = new Intent(context, GroupChatActivity.class);

			intent.putExtra("isgroup", false);// 是否是群聊
			intent.putExtra("name", userName);
			intent.putExtra("key", userKey);
			intent.putExtra("friendHeadImageUrl", friendHeadImageUrl);

			context.startActivity(intent);
		}

	}

}
