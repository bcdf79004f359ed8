/*
 * Shows Talk rows with avatar, name, content, formatted time and an unread badge. getMsgCount asks
 * EMChatManager for each Talk's conversation by user key, writes its unread count back into the
 * Talk and sums them. refresh runs that sum and then notifyDataSetChanged, so getView draws the
 * new badge values. Badges therefore change only after one of those two methods has run.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lanrevo.R;
import com.lanrevo.contral.base.MyBaseAdapter;
import com.lanrevo.model.entity.Talk;
import com.lanrevo.util.DateUtil;
import com.lanrevo.util.ImageUtil;

public class ChatListAdapter extends MyBaseAdapter<Talk> {
	
	public ChatListAdapter(Context context) {
		super(context);
	}

	/**
	 * Overwrites every Talk's newmsgcount as a side effect. For example, unread counts 2, 0 and 3
	 * are stored on their Talks and 5 is returned.
	 */
	public int getMsgCount() {
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(list.get(i).getUserkey());
			int c = conversation.getUnreadMsgCount();
			list.get(i).setNewmsgcount(c);
			count += c;
		}
		return count;
	}

	public boolean refresh() {
		int c = getMsgCount();
		notifyDataSetChanged();
		// True when no conversation in the list has unread messages, false when at least one does.
		return c <= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chatlist, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		Talk talk = list.get(position);
		ImageUtil.getInstance().Round(holdView.photo, talk.getUhead(), 2);
		holdView.name.setText(talk.getUname());
		holdView.content.setText(talk.getContent());
		//显示时间
		holdView.time.setText(DateUtil.getInstance().getTime(talk.getTime()));
		// Zero hides the badge and any other value is shown as its number. Both branches run so a
		// recycled row never keeps an old badge.
		if (talk.getNewmsgcount() == 0) {
			holdView.count.setVisibility(View.GONE);
		} else {
			holdView.count.setVisibility(View.VISIBLE);
			holdView.count.setText(String.valueOf(talk.getNewmsgcount()));
		}
		return convertView;
	}

	private class HoldView {
		private ImageView photo;
		private TextView name;
		private TextView content;
		private TextView time;
		private TextView count;

		public HoldView(View view) {
			photo = (ImageView) view.findViewById(R.id.item_chatlist_headimg);
			name = (TextView) view.findViewById(R.id.item_chatlist_name);
			content = (TextView) view.findViewById(R.id.item_chatlist_content);
			time = (TextView) view.findViewById(R.id.item_chatlist_time);
			count = (TextView) view.findViewById(R.id.item_chatlist_count);
		}
	}

}
