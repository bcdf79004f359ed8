/*
 * Sends a friend request to the chat user passed in the "hUserName" extra. The reason text
 * defaults to a template filled with the current user's nickname. The request itself is a blocking
 * call, so it runs on a background thread. The result is posted to a Handler on the main thread:
 * what 0 means success and 1 means failure, with the exception message in obj. On success, the
 * target is recorded in the local waiting list and the caller's list position is returned with
 * RESULT_OK.
 */
package com.lanrevo.contral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.db.BangQinManage;
import com.lanrevo.model.entity.FriendInfo;
import com.lanrevo.util.ImageUtil;

/**
 * 添加好友：extras "hUserName"、"headImage"、"nickName"、"position"；发出申请后带回"position"
 */
public class AddUserActivity extends BaseActivity {

	private EditText reason;
	private String hUserName;

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs on that
	 * thread and may update the UI.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			if (msg.what == 0) {
				FriendInfo info = new FriendInfo();
				info.setH_username(hUserName);
				new BangQinManage(AddUserActivity.this).addBangQinWait(info);
				showShortToast(R.string.chatui_add_ok);
				Intent data = new Intent();
				// Returns the caller's list position unchanged, or -2 if the caller did not supply
				// one.
				data.putExtra("position", getIntent().getIntExtra("position", -2));
				setResult(RESULT_OK, data);
				finish();
			} else {
				showShortToast(getString(R.string.chatui_add_fail) + " " + msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adduser);
		setHeadTitle(R.string.chatui_add_friend);
		hUserName = getIntent().getStringExtra("hUserName");
		String headImage = getIntent().getStringExtra("headImage");
		ImageView head = (ImageView) findViewById(R.id.adduser_head);
		if (headImage == null) {
			head.setImageResource(R.drawable.defaulthead);
		} else {
			ImageUtil.getInstance().display(head, headImage);
		}
		((TextView) findViewById(R.id.adduser_name)).setText(getIntent().getStringExtra("nickName"));
		reason = (EditText) findViewById(R.id.adduser_reason);
		// Requires a logged-in user; App.getUser_2() is dereferenced directly here.
		reason.setText(getString(R.string.chatui_reason_default, App.getUser_2().getNick()));
		findViewById(R.id.adduser_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(reason.getText().toString());
			}
		});
	}

	private void send(final String text) {
		showProgress();
		// addContact blocks on the network, so it runs off the UI thread. Only the handler touches
		// views.
		new Thread() {
			@Override
			public void run() {
				try {
					EMContactManager.getInstance().addContact(hUserName, text);
					handler.sendEmptyMessage(0);
				} catch (EaseMobException e) {
					handler.obtainMessage(1, e.getMessage()).sendToTarget();
				}
			}
		}.start();
	}
}
