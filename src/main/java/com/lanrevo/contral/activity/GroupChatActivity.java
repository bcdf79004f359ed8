/*
 * Chat screen shared by group chat and one-to-one chat; "key" is the conversation id used for the
 * chat service, the broadcast filter and the per-conversation saved files. In group mode it adds
 * members and check-in buttons and reports entering on create and leaving on destroy. Messages are
 * shown through ChatAdapter. Sending text, images, voice and commands goes through ChatUtil with
 * the adapter's handler, and a new-message broadcast refreshes the adapter when the sender or
 * target matches key. The voice lists are loaded from files named key+"voiceurl" and
 * key+"needplay" in onCreate and written back in onDestroy. Recording follows press, release or
 * cancel touches and uses the recorder, stream, file and start-time fields.
 */
package com.lanrevo.contral.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevo.R;
import com.lanrevo.contral.adapter.ChatAdapter;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.GroupDao;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.util.ChatUtil;
import com.lanrevo.util.FileUtil;
import com.lanrevo.widget.DialogManager;
import com.lanrevo.widget.ShareManagerUmeng;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 群聊与单聊：extras "isgroup"、"name"（标题）、"key"（群id或对方的环信用户名）
 */
public class GroupChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the gallery pick; it is checked in onActivityResult.
	 */
	private static final int PICK_IMAGE = 1;

	private PullToRefreshListView refreshView;
	private ListView listView;
	private EditText input;
	private TextView unread;
	private TextView newMessage;
	private TextView record;

	private ChatAdapter adapter;
	private EMConversation conversation;
	private boolean isGroup;
	private String name;
	private String key;
	/**
	 * These lists are shared with the adapter, which may change them. Both are persisted per
	 * conversation in onDestroy.
	 */
	private ArrayList<String> voiceUrl;
	private ArrayList<String> needPlayUrl;

	private MediaRecorder recorder;
	private FileOutputStream voiceOut;
	private File voiceFile;
	/**
	 * Wall-clock time when recording began; the sent voice length is measured from it.
	 */
	private long recordStart;

	/** 新消息广播：群消息的"to"是群id，单聊消息的"from"是对方 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A group message is matched on its target (the group id); a single-chat message is
			// matched on its sender. Broadcasts for other conversations are ignored.
			if (key.equals(isGroup ? intent.getStringExtra("to") : intent.getStringExtra("from"))) {
				adapter.refreshNew();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupchat);
		// If the extra is missing, the screen defaults to group mode.
		isGroup = getIntent().getBooleanExtra("isgroup", true);
		name = getIntent().getStringExtra("name");
		key = getIntent().getStringExtra("key");
		setHeadTitle(name);
		if (isGroup) {
			getHeadRightSecondeTvView().setText(R.string.chatui_members);
			setHeadRightClickListener2(this);
			((TextView) findViewById(R.id.head_Right_tv)).setText(R.string.chatui_checkin);
			setHeadRightImageVisibility(View.VISIBLE);
			setHeadRightClickListener(this);
			// 进群记录
			GroupDao.getInstance().getGroupStatistical(key, "0", new OnBaseHandler());
		}
		// 语音未读提示只针对首次进入聊天之后收到的语音
		if (FileUtil.get("initTime", this) == null) {
			// Written only once and never overwritten, so it marks the first time any chat was
			// opened.
			FileUtil.save(new Timestamp(System.currentTimeMillis()), "initTime", this);
		}
		voiceUrl = saved("voiceurl");
		needPlayUrl = saved("needplay");

		refreshView = (PullToRefreshListView) findViewById(R.id.chat_listview);
		listView = refreshView.getRefreshableView();
		unread = (TextView) findViewById(R.id.chat_unread);
		newMessage = (TextView) findViewById(R.id.chat_new_message);
		input = (EditText) findViewById(R.id.chat_input);
		record = (TextView) findViewById(R.id.chat_record);
		findViewById(R.id.chat_send).setOnClickListener(this);
		findViewById(R.id.chat_image).setOnClickListener(this);
		unread.setOnClickListener(this);
		newMessage.setOnClickListener(this);
		record.setOnTouchListener(recordTouch);

		adapter = new ChatAdapter(this, key, voiceUrl, needPlayUrl);
		conversation = EMChatManager.getInstance().getConversation(key);
		listView.setAdapter(adapter);
		int count = conversation.getUnreadMsgCount();
		if (count > 0) {
			// The first unread message index is the total count minus the unread count. For
			// example, 50 messages with 3 unread gives index 47.
			adapter.setUnReadPosition(conversation.getAllMessages().size() - count);
			unread.setText(getString(R.string.chatui_unread, count));
			unread.setVisibility(View.VISIBLE);
		}
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				// 加载更早的消息，并停在原来的第一条
				int before = adapter.getCount();
				adapter.loadMore(isGroup);
				// Passes the conversation's message count after loading minus the adapter's count
				// before loading. For example, 20 rows followed by 40 messages gives 20, the index
				// of the row that was first before the load.
				adapter.refreshSeekTo(conversation.getAllMessages().size() - before);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
			}
		});
		adapter.refreshSelectLast();
		registerReceiver(receiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
	}

	@SuppressWarnings("unchecked")
	private ArrayList<String> saved(String name) {
		// Files are keyed per conversation, so each chat keeps its own voice state; a missing file
		// yields a new empty list.
		Object o = FileUtil.get(key + name, this);
		return o == null ? new ArrayList<String>() : (ArrayList<String>) o;
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered first, so no broadcast refreshes the adapter while the
		// screen is being torn down.
		unregisterReceiver(receiver);
		adapter.stopVoice();
		// A recording still in progress when the screen closes is discarded rather than sent.
		stopRecord(false);
		FileUtil.save(voiceUrl, key + "voiceurl", this);
		FileUtil.save(needPlayUrl, key + "needplay", this);
		if (isGroup) {
			// 出群记录
			GroupDao.getInstance().getGroupStatistical(key, "1", new OnBaseHandler());
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_send:
			String text = input.getText().toString();
			if (TextUtils.isEmpty(text.trim())) {
				return;
			}
			if (isGroup) {
				// Single chat also passes the friend's name and head image extra alongside key;
				// group chat sends with the group id only.
				ChatUtil.getInstance().sendText(key, conversation, text, adapter.handler);
			} else {
				ChatUtil.getInstance().sendText(key, conversation, text, key, name,
						getIntent().getStringExtra("friendHeadImageUrl"), adapter.handler);
			}
			input.setText("");
			break;
		case R.id.chat_image:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			break;
		case R.id.chat_unread:
			// Jumps to the first unread message, computed as in onCreate. It uses the counts as
			// they are at the moment of the click.
			listView.setSelection(conversation.getAllMessages().size() - conversation.getUnreadMsgCount());
			closeUnRead();
			break;
		case R.id.chat_new_message:
			listView.setSelection(adapter.getCount() - 1);
			newMessage.setVisibility(View.GONE);
			break;
		case R.id.head_Right_tv:
			// Sends the check-in command and shows the confirmation dialog at once, without
			// waiting for the send result.
			ChatUtil.getInstance().sendCMD(key, conversation, ChatAdapter.CMD_MESSAGE_0_CHECKIN, adapter.handler);
			DialogManager.getInstance().showMessageDialogWithSingleButton(this, getString(R.string.chatui_checkin_ok), null, null, 1);
			break;
		case R.id.head_Right_tv2:
			Intent intent = new Intent(this, GroupUserActivity.class);
			intent.putExtra("groupkey", key);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a URI does nothing.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = imagePath(data.getData());
			if (path != null) {
				ChatUtil.getInstance().sendImg(key, path, conversation, isGroup, adapter.handler);
			}
		}
	}

	/** 相册返回的图片的文件路径 */
	private String imagePath(Uri uri) {
		// A file URI already holds the path. Any other URI is resolved through the media store's
		// DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// A null cursor or an empty result gives null, and the caller then sends nothing.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 按住录音，松开发送，移出取消 */
	private View.OnTouchListener recordTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startRecord();
				break;
			case MotionEvent.ACTION_UP:
				// Releasing with the finger above the button's top edge (negative y) cancels the
				// recording instead of sending it.
				stopRecord(event.getY() >= 0);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopRecord(false);
				break;
			default:
				break;
			}
			// Consuming every event ensures this view receives the UP or CANCEL that ends the
			// recording.
			return true;
		}
	};

	private void startRecord() {
		try {
			// A new file in cache/voice is created for each recording, named by the current time
			// in milliseconds.
			voiceFile = new File(getCacheDir(), "voice/" + System.currentTimeMillis() + ".amr");
			voiceFile.getParentFile().mkdirs();
			voiceOut = new FileOutputStream(voiceFile);
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceOut.getFD());
			recorder.prepare();
			recorder.start();
			recordStart = System.currentTimeMillis();
			record.setText(R.string.chatui_record_release);
		} catch (Exception e) {
			// Any setup failure releases whatever was started and discards the file before the
			// user is told.
			stopRecord(false);
			showShortToast(R.string.chatui_record_fail);
		}
	}

	private void stopRecord(boolean send) {
		if (recorder == null) {
			return;
		}
		try {
			// stop throws if nothing valid was recorded; the result is then discarded instead of
			// sent.
			recorder.stop();
		} catch (RuntimeException e) {
			send = false;
		}
		recorder.release();
		recorder = null;
		try {
			voiceOut.close();
		} catch (Exception e) {
			send = false;
		}
		record.setText(R.string.chatui_record_hold);
		if (send) {
			// Whole seconds, truncated: for example, 2700 ms gives 2.
			int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
			ChatUtil.getInstance().sendVoice(key, voiceFile.getAbsolutePath(), seconds, conversation, isGroup, adapter.handler);
		} else {
			voiceFile.delete();
		}
	}

	public ListView getListView() {
		return listView;
	}

	public void stopRefresh() {
		refreshView.onRefreshComplete();
	}

	/** 不在底部时收到新消息，显示提示，点击回到底部 */
	public void showNewMessage() {
		newMessage.setVisibility(View.VISIBLE);
	}

	public void closeUnRead() {
		unread.setVisibility(View.GONE);
	}

	public void showChatImage(String path) {
		Intent intent = new Intent(this, PhotoActivity.class);
		intent.putExtra("path", path);
		startActivity(intent);
	}

	/** 分享签到：取群组的分享信息（标题、内容、链接、图片）后选择平台分享 */
	public void showWXShareDialog() {
		GroupDao.getInstance().getGroupShareInfo(new OnBaseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<com.alibaba.fastjson.JSONObject> data = new JsonData<com.alibaba.fastjson.JSONObject>(response,
						com.alibaba.fastjson.JSONObject.class);
				com.alibaba.fastjson.JSONObject info = data.getBean();
				if (!checkUserScodeIsDeprecated(data) && data.val() && info != null) {
					// The share text is the title, a space, the content and the URL, with the URL
					// appended directly after the content.
					String url = info.getString("share_url");
					ShareManagerUmeng.shardDialog(GroupChatActivity.this, UMServiceFactory.getUMSocialService("com.umeng.share"),
							info.getString("title") + " " + info.getString("content") + url, url, info.getString("img_url"));
				}
			}
		});
	}
}
