/*
 * Lists friend invitations through InvatationAdapter and answers them. Tapping an entry whose
 * status text is "请求加您为好友" opens a single accept or refuse dialog. The tapped item stays in the
 * invatation field until a button is pressed. After the answer, the handler rewrites the entry's
 * status text, stores it through InvataManage and refreshes the adapter. Opening the screen sets
 * the "newf" preference to false.
 */
package com.lanrevo.contral.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.lanrevo.R;
import com.lanrevo.contral.adapter.InvatationAdapter;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.db.InvataManage;
import com.lanrevo.model.entity.Invatation;
import com.lanrevo.util.PreferenceUtil;
import com.lanrevo.view.TopBarView;

public class InvatationActivity extends BaseActivity {
	private TopBarView top;
	private ListView listView;
	private InvatationAdapter adapter;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;

	/**
	 * The most recently tapped invitation; dialogListener reads it when a button is pressed.
	 */
	private Invatation invatation;
	private InvataManage manage;


	/**
	 * Accepting or refusing runs on a background thread. On success it posts 0 (accepted) or 1
	 * (refused) with the answered invitation. An EaseMobException is only printed, so the entry
	 * keeps its state.
	 */
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Copied to a local variable because the field can change on the next tap before the
			// background thread runs.
			final Invatation answered = invatation;
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							EMChatManager.getInstance().refuseInvitation(answered.getUserkey());
							handler.obtainMessage(1, answered).sendToTarget();
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}).start();

				break;
			case DialogInterface.BUTTON_POSITIVE:
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							EMChatManager.getInstance().acceptInvitation(answered.getUserkey());
							handler.obtainMessage(0, answered).sendToTarget();
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}).start();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Updates the answered invitation that the message carries, then stores it and refreshes the
	 * list.
	 */
	private Handler handler = new Handler() {
	public void handleMessage(android.os.Message msg) {
		// msg.obj is the invitation answered in dialogListener.
		Invatation invatation = (Invatation) msg.obj;
		switch (msg.what) {
		case 1:
			invatation.setRight("已拒绝");
			break;
		case 0:
			getFriends();
			invatation.setRight("已同意");
			break;

		default:
			break;
		}
		// Stored and refreshed for every message code, including ones not handled above.
		manage.update(invatation);
		adapter.refresh();
	};
};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invatation);
		// Reset to false each time this screen is created.
		PreferenceUtil.getInstance().setBoolean("newf", false);
		init();
	}

	private void init() {
		top = (TopBarView) findViewById(R.id.invatation_top);
		listView = (ListView) findViewById(R.id.invatation_listview);
		adapter = new InvatationAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		top.setTit(R.string.newfriend);
		createDialog();
		manage = new InvataManage(this);
	}


	private void getFriends() {
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invatation = adapter.getItem(position);
			// Only entries still showing the request text open the dialog. Entries already marked
			// "已拒绝" or "已同意" ignore taps.
			if (invatation != null && invatation.getRight() != null && invatation.getRight().equals("请求加您为好友")) {
				dialog.show();
			}
		}
	};

	/**
	 * One dialog is built and reused for every tap; both buttons share dialogListener, which tells
	 * them apart by the which argument.
	 */
	private void createDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("同意添加");
		builder.setPositiveButton("同意", dialogListener);
		builder.setNegativeButton("拒绝", dialogListener);
		dialog = builder.create();
	}

	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Deletes the stored invitation by user key and reloads the list; returning false
			// leaves the long press unconsumed.
			manage.deleteInvatation(adapter.getItem(position).getUserkey());
			adapter.refresh();
			return false;
		}
	};
}
