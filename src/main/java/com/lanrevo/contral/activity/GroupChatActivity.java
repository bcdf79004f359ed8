package com.lanrevo.contral.activity;

import android.widget.ListView;

import com.lanrevo.contral.base.BaseActivity;

public class GroupChatActivity extends BaseActivity {

	private ListView listView;

	public ListView getListView() {
		return listView;
	}

	public void stopRefresh() {
	}

	public void showNewMessage() {
	}

	public void closeUnRead() {
	}

	public void showChatImage(String path) {
	}

	public void showWXShareDialog() {
	}
}
