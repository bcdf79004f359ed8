/*
 * Lists the user's friends, sorted by the first pinyin letter of their nickname, with each
 * friend's unread chat count. It first shows the friends saved in the local database. On each
 * resume, a background thread fetches the friend usernames from the chat service, and a
 * main-thread Handler sends them to the server for profile details. The response replaces the
 * local friend table and the displayed list. An empty name list clears both.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.lanrevo.R;
import com.lanrevo.contral.adapter.ContactListAdapter;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.db.UserManage;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.FriendInfo;
import com.lanrevo.util.PinYinUtils;
import com.lanrevo.util.PreferenceUtil;
import com.lanrevo.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的好友：按字母分组的好友列表，点击进入单聊；入口：新的朋友（邀请）、好友申请
 */
public class MyFriendsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Owned by the adapter; show() updates it in place rather than replacing it, so the adapter
	 * keeps the same reference.
	 */
	private List<FriendInfo> friends = new ArrayList<FriendInfo>();
	private ContactListAdapter adapter;
	private UserManage userManage;
	private View empty;
	private View newFlag;

	/** 环信好友名单取回后（obj为名单），到服务器取好友资料 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// obj is always the name list posted in onResume; this handler gets no other messages.
			List<String> names = (List<String>) msg.obj;
			// No contacts on the chat service clears the local table and shows the empty view,
			// without calling the server.
			if (names.isEmpty()) {
				userManage.deleteAllFriend();
				show(new ArrayList<FriendInfo>());
				return;
			}
			UserDao.getInstance().getBatchFriendsInfo(names, new OnBaseHandler(MyFriendsActivity.this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					JsonData<FriendInfo> data = new JsonData<FriendInfo>(response, FriendInfo.class);
					if (checkUserScodeIsDeprecated(data) || !data.val() || data.getList() == null) {
						return;
					}
					// The local table is replaced only after a valid list arrives. A rejected or
					// failed request leaves the earlier list on screen.
					userManage.deleteAllFriend();
					for (FriendInfo f : data.getList()) {
						userManage.addFriend(f);
					}
					show(data.getList());
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriends);
		setHeadTitle(R.string.chatui_my_friends);
		userManage = new UserManage(this);
		ListView listView = (ListView) findViewById(R.id.myfriends_listview);
		empty = findViewById(R.id.myfriends_empty);
		newFlag = findViewById(R.id.myfriends_new_flag);
		findViewById(R.id.myfriends_invitation).setOnClickListener(this);
		findViewById(R.id.myfriends_apply).setOnClickListener(this);
		adapter = new ContactListAdapter(this, friends);
		listView.setAdapter(adapter);
		// Cached friends appear straight away, before the network refresh in onResume finishes.
		show(userManage.getAllFriends());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The "newf" preference flags a new friend request; the same flag drives the mark on
		// MainActivity's "mine" tab.
		newFlag.setVisibility(PreferenceUtil.getInstance().getBoolean("newf") ? View.VISIBLE : View.GONE);
		new Thread() {
			@Override
			public void run() {
				try {
					// If the fetch throws, nothing is posted and the list already shown stays as
					// it is.
					handler.obtainMessage(0, EMContactManager.getInstance().getContactUserNames()).sendToTarget();
				} catch (EaseMobException e) {
					// 取不到时显示本地保存的好友
				}
			}
		}.start();
	}

	/** 按拼音首字母排序后显示，并带上各自的未读消息数 */
	private void show(List<FriendInfo> list) {
		PinYinUtils pinyin = new PinYinUtils();
		// The letter and unread count are computed again on every show, so counts reflect messages
		// received since the last refresh.
		for (FriendInfo f : list) {
			f.setLetter(pinyin.getPinYinFirstAlphabet(f.getNick()));
			f.setUnReadCount(EMChatManager.getInstance().getConversation(f.getH_username()).getUnreadMsgCount());
		}
		Collections.sort(list, new Comparator<FriendInfo>() {
			@Override
			public int compare(FriendInfo a, FriendInfo b) {
				// Friends are grouped by the alpha key of their letter, and a "#" group always
				// sorts after any other group.
				String x = StringUtil.getAlpha(a.getLetter()), y = StringUtil.getAlpha(b.getLetter());
				// "#"排在字母之后
				if (!x.equals(y) && (x.equals("#") || y.equals("#"))) {
					return x.equals("#") ? 1 : -1;
				}
				// Otherwise friends are compared by their letters, ignoring case.
				return String.valueOf(a.getLetter()).compareToIgnoreCase(String.valueOf(b.getLetter()));
			}
		});
		// Sorting and data updates happen on the main thread before notifyDataSetChanged, as the
		// adapter requires.
		friends.clear();
		friends.addAll(list);
		adapter.notifyDataSetChanged();
		empty.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myfriends_invitation:
			openActivity(InvatationActivity.class);
			break;
		case R.id.myfriends_apply:
			openActivity(MyFriendApplyActivity.class);
			break;
		default:
			break;
		}
	}
}
