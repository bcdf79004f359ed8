/*
 * Adapts one chat conversation into list rows for text, image, voice and command messages. The
 * rows are drawn from a cached array of messages. The `handler` rebuilds that array from the
 * conversation and then moves the list selection; the `refresh*` methods only queue messages to
 * it, so the array changes on the handler's thread. Voice rows get `VoiceClick` listeners that
 * share the `Music` player, a frame animation and the fields `voiceList`, `curVoice` and
 * `isReaded`. The player's completion listener uses `needPlayList`, which `setVoiceView` fills
 * with unplayed received voices, to start the next unplayed one. Until the first refresh message
 * has been handled, `messages` is null and the list shows no rows.
 */
package com.lanrevo.contral.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.contral.activity.GroupChatActivity;
import com.lanrevo.contral.activity.PopItem;
import com.lanrevo.domain.NeedPlayItem;
import com.lanrevo.domain.NeedPlayList;
import com.lanrevo.handler.EECallBack;
import com.lanrevo.media.Music;
import com.lanrevo.util.BitmapTools;
import com.lanrevo.util.DateUtil;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.ImageUtil;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.SmileUtils;
import com.lanrevo.util.Utils;
import com.lanrevo.util.ValidateUtil;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChatAdapter extends BaseAdapter {

	protected static final String TAG = "ChatAdapter";
	private LayoutInflater inflater;
	private EMConversation conversation;
	/**
	 * Snapshot of the conversation's messages, replaced only inside `handleMessage`. `loadMore`
	 * changes the conversation but not this array, so loaded rows appear only after a later
	 * refresh message rebuilds it.
	 */
	private EMMessage[] messages = null;
	/**
	 * Message codes handled by `handler`; the public ones let callers post them directly.
	 */
	public static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	public static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	/**
	 * Private code, reached through `refreshSeekTo`, which puts the target row in `arg1`.
	 */
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;
	public static final int HANDLER_MESSAGE_REFRESH_NEW = 3;
	public static final int HANDLER_MESSAGE_REFRESH_NEW_SELF = 4;
	
	/**
	 * Number of older messages that `loadMore(boolean)` pulls from the database per call;
	 * `getPageSize` exposes it.
	 */
	private final int  size = 20;
	private Animation rotateAni;
	private Context context;
	private PopItem popItem;
	private ClipboardManager clip;
	
	@Override
	public int getCount() {
		return messages==null? 0:messages.length;
	}

	@Override
	public EMMessage getItem(int position) {
		// Returns null when nothing is loaded yet or the position is past the end; callers such as
		// `loadMore` use that null as "no messages".
		return messages!=null && position<messages.length? messages[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A `Handler` built with no looper argument binds to the looper of the thread that constructs
	 * the adapter, so all array swaps and list selections below run on that thread in the order
	 * they were sent.
	 */
	public Handler handler = new Handler() {
		
		private void refreshList(boolean isNew) {
			int num = 0;
			GroupChatActivity mg = null;
			ListView listView = null;
			boolean gotoLast = false;
			if(messages!=null){
				num = messages.length;
				if(context instanceof GroupChatActivity){
					mg = (GroupChatActivity) context;
					listView = mg.getListView();
					int last = listView.getLastVisiblePosition();
					if(num - last == -1){
						gotoLast = true;
					}
				}
			}
			messages = conversation.getAllMessages().toArray(new EMMessage[conversation.getAllMessages().size()]);
			for (int i = 0; i < messages.length; i++) {
				conversation.getMessage(i);
			} 
			notifyDataSetChanged();
			int addNum = messages.length - num;
			if(gotoLast || isNew){
				if(listView!=null){
					listView.setSelection(messages.length - 1);
				}
			}else{
				if(mg!=null && isNew){
					mg.showNewMessage();
				}
			}
		}

		// Resolves the list view only when the context is a `GroupChatActivity`; in any other
		// context `listView` stays null and every selection step is skipped.
		public void handleMessage(android.os.Message message) {
			GroupChatActivity mg = null;
			ListView listView = null;
			if(context instanceof GroupChatActivity){
				mg = (GroupChatActivity) context;
				listView = mg.getListView();
			}
			switch (message.what) {
			case HANDLER_MESSAGE_REFRESH_LIST:
				// Each case rebuilds the array from `getAllMessages()` before calling
				// `notifyDataSetChanged`, so the counts used after it are the new ones.
				messages = conversation.getAllMessages().toArray(new EMMessage[conversation.getAllMessages().size()]);
				for (int i = 0; i < messages.length; i++) {
					conversation.getMessage(i);
				}
				notifyDataSetChanged();
				// Tells the activity that a refresh ended, after the rows have been updated.
				if (mg!=null) {
					mg.stopRefresh();
				}
				break;
			// `refreshSelectLast` queues this right after `REFRESH_LIST` on the same handler, so
			// by the time it runs `messages` has already been rebuilt and its length is the new
			// count.
			case HANDLER_MESSAGE_SELECT_LAST:
				if(context instanceof GroupChatActivity){
					GroupChatActivity messageGroupActivity = (GroupChatActivity) context;
					ListView lv = messageGroupActivity.getListView();
					if (messages.length > 0) {
						lv.setSelection(messages.length - 1);
					}
				}
				break;
			case HANDLER_MESSAGE_SEEK_TO:
				final int position = message.arg1;
				if(listView!=null){
					listView.setSelection(position);
				}
				break;
			// Decides whether to follow new messages or only show a hint. For example, with 10 old
			// rows, a last visible position of 10 or 11 counts as being at the bottom and the list
			// jumps to the new last row. A position of 9 or less leaves the scroll where it is and
			// calls `showNewMessage` instead.
			case HANDLER_MESSAGE_REFRESH_NEW:
				int pos = 0;
				boolean newPos = false;
				if(listView!=null){
					pos = listView.getLastVisiblePosition();
				}
				int oldCount = 0;
				if(messages!=null){
					oldCount = messages.length;
				}
				if(oldCount == pos-1 || oldCount == pos){
					newPos = true;
				}
				messages = conversation.getAllMessages().toArray(new EMMessage[conversation.getAllMessages().size()]);
				for (int i = 0; i < messages.length; i++) {
					conversation.getMessage(i);
				} 
				notifyDataSetChanged();
				if(listView!=null && newPos){
					listView.setSelection(messages.length-1);
				}else if(mg!=null){
					mg.showNewMessage();	
				}
				break;
				
			// Rebuilds the array and always jumps to the last row, whatever the current scroll.
			case HANDLER_MESSAGE_REFRESH_NEW_SELF:
				messages = conversation.getAllMessages().toArray(new EMMessage[conversation.getAllMessages().size()]);
				for (int i = 0; i < messages.length; i++) {
					conversation.getMessage(i);
				} 
				notifyDataSetChanged();
				if(listView!=null){
					listView.setSelection(messages.length-1);
				}
				break;
			default:
				break;
			}
		}
	};
	
	private List<String> voiceUrl;
	private Timestamp initTime;
	private List<VoiceClick> voiceList;
	
	/**
	 * Skips sending when a refresh is already queued, so a burst of calls causes one rebuild.
	 */
	public void refresh() {
		if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			return;
		}
		android.os.Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
		handler.sendMessage(msg);
	}
	/*刷新未读消息*/
	public void refreshNew() {
		if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_NEW)) {
			return;
		}
		android.os.Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_NEW);
		handler.sendMessage(msg);
	}
	/**
	 * Does no coalescing, because the select must follow its own rebuild; both messages are queued
	 * in order.
	 */
	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}
	
	/**
	 * The seek runs after the rebuild because both go through the same handler queue.
	 */
	public void refreshSeekTo(int position) {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		android.os.Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}
	
	/**
	 * Both `voiceUrl` and `needPlayUrl` are kept by reference, so the caller sees the URLs that
	 * `setVoiceView` adds and `play` removes.
	 */
	public ChatAdapter(Context context, String toChatUsername,List<String> voiceUrl,List<String> needPlayUrl) {
		rotateAni = AnimationUtils.loadAnimation(context, R.anim.image_rotate_no_stop);
		
		this.inflater = LayoutInflater.from(context);
		this.conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		this.context = context;
		popItem = new PopItem(context);
		clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		voiceList = new ArrayList<VoiceClick>();
		needPlayList = new NeedPlayList();
		this.voiceUrl = voiceUrl;
		// `initTime` is read from `FileUtil`. Only received voice messages newer than it are
		// considered for the unread dot and for auto-play.
		this.initTime = (Timestamp) FileUtil.get("initTime", context); //用于语音未读提示
		this.needPlayUrl = needPlayUrl;
		// Registers a completion callback on the shared player that resets the voice animations
		// and may chain playback to the next unread voice.
		Music.getInstance().setOnCompleteListener(new Music.OnCompleteListener() {
			
			@Override
			public void onCom(String url, int position) {
				for (int i = 0; i < voiceList.size(); i++) {
					voiceList.get(i).cancel();
				}
				// Stops chaining when there is no unread list or when the clip that just ended was
				// not unread; `play` sets `isReaded` for that case.
				if(!ValidateUtil.isValid(needPlayList) || isReaded){ //播放下一条未读语音
					return;
				}
				
				LogUtil.i("lsl", "position = " + position + "  getCount() = " + getCount());
				
				// Scans rows after the finished one for the first received voice message. If its
				// URL is not in `needPlayList`, playback stops. Otherwise it plays the first item,
				// in the list's own order, whose row position is greater than the finished one.
				// Example: finished at 5 with pending items at 8 and 12, stored in that order,
				// starts row 8.
				for (int i = position + 1; i < getCount(); i++) {
					EMMessage ems = getItem(i);
					if(!ems.direct.equals(EMMessage.Direct.SEND)){
						if(ems!=null && ems.getType() == EMMessage.Type.VOICE ){
							VoiceMessageBody vbody = (VoiceMessageBody) ems.getBody();
							if(vbody!=null && ValidateUtil.isValid(needPlayList)){
								NeedPlayItem item = needPlayList.find(vbody.getLocalUrl());
								if(!ValidateUtil.isValid(item)){
									return;
								}
								if(needPlayList!=null && needPlayList.getNeedPlayItems()!=null){
									for (NeedPlayItem needPlayItem : needPlayList.getNeedPlayItems()) {
										if(needPlayItem.getPosition() > position){
											needPlayItem.getVoiceClick().play();
											return;
										}
									}
									return;
								}
									
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * 加载更多数据
	 * 
	 * @param isGroup 是否是群聊
	 */	
	public void loadMore(boolean isGroup) {
		if (getItem(0) == null) { // no any messages
			return;
		}
		
		if(isGroup){
			conversation.loadMoreGroupMsgFromDB(getItem(0).getMsgId(), size);
		} else{
			conversation.loadMoreMsgFromDB(getItem(0).getMsgId(), size);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 将发送未成功的消息标记为失败
	 */
	private void resetMessageSendStatus(List<EMMessage> messagesList) {
		if(messagesList == null) {
			return;
		}
		for (int i = 0; i < messagesList.size(); i++) {
			EMMessage msg = messagesList.get(i);
			
			if (msg.direct == EMMessage.Direct.SEND && msg.status  != EMMessage.Status.SUCCESS) // 发送消息，并且状态不是成功状态
			{
				msg.status = EMMessage.Status.FAIL; // 标识消息状态为失败状态
				conversation.addMessage(msg);
				notifyDataSetChanged();
			}
		}
	}
	public int getPageSize() {
		return size;
	}
	/**
	 * Same as `loadMore(boolean)` but with a caller-chosen count instead of the page size.
	 */
	public void loadMore(boolean isGroup, int iSize) {
		if (getItem(0) == null) { // no any messages
			return;
		}
		
		if(isGroup){
			conversation.loadMoreGroupMsgFromDB(getItem(0).getMsgId(), iSize);
		} else{
			conversation.loadMoreMsgFromDB(getItem(0).getMsgId(), iSize);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Unplayed received voice rows: dot view, listener, row position and local URL. It is filled
	 * as rows bind and drained by `play`.
	 */
	private NeedPlayList needPlayList;
	private List<String> needPlayUrl;
	/**
	 * Row index that closes the activity's unread hint when it binds; -1 means none.
	 */
	private int unReadPosition = -1;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		
		// Fires once: the marker is reset to -1 after `closeUnRead`, but only when the context is
		// a `GroupChatActivity`.
		if(unReadPosition!=-1 && position == unReadPosition && message!=null){
			if(context instanceof GroupChatActivity){
				GroupChatActivity ga = (GroupChatActivity) context;
				ga.closeUnRead();
				unReadPosition = -1;
			}
		}
		
		HoldView hv;
		// One `item_chat` layout holds every message variant; `HoldView` caches its children and
		// each `set*View` method toggles which groups are visible.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chat, null);
			hv = new HoldView(convertView);
			convertView.setTag(hv);
		} else {
			hv = (HoldView) convertView.getTag();
		}
		// The `view_last_in` view is shown only on the final row; it is made invisible rather than
		// gone, so it still takes up its space.
		if(position == getCount()-1){
			hv.view_last_in.setVisibility(View.VISIBLE);
		}else{
			hv.view_last_in.setVisibility(View.INVISIBLE);
		}
		DateUtil.getInstance().getTime(message.getMsgTime());
		if (hv.time != null) {
			// A timestamp appears on the first row and on any row whose time is not close enough
			// to the previous message by `DateUtils.isCloseEnough`.
			if (position == 0) {
				hv.time.setText(DateUtil.getInstance().getTime(message.getMsgTime()));
				hv.time.setVisibility(View.VISIBLE);
			} else {
				// hide the time when it is close enough to the previous message
				EMMessage prevMessage = getItem(position - 1);
				if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
					hv.time.setText(DateUtil.getInstance().getTime(message.getMsgTime()));
					hv.time.setVisibility(View.VISIBLE);
				} else {
					hv.time.setVisibility(View.GONE);
				}
			}
		}

		switch (message.getType()) {
		case TXT:
			setTxtView(hv, message);
			break;
		case IMAGE:
			setImageView(hv, message,position);
			break;
		case VOICE:
			setVoiceView(hv, message,position);
			break;
		case CMD:
			setCMDView(hv, message);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * The send-state block has three cases. `FAIL` shows the retry icon with a resend click.
	 * `SUCCESS` hides the indicator and drops the click. Any other status spins the refresh icon
	 * and also keeps a resend click.
	 */
	public void setImageView(HoldView hv,EMMessage message,int position){
		//消息发送状态
		if(message.status == EMMessage.Status.FAIL){
			hv.item_chat_imgs_send_state.setBackgroundResource(R.drawable.update);
			hv.ll_item_chat_images.setVisibility(View.VISIBLE);
			hv.item_chat_imgs_send_state.clearAnimation();
			hv.ll_item_chat_images.setOnClickListener(new ReSendMessage(message));
		}else if(message.status == EMMessage.Status.SUCCESS){
			hv.item_chat_imgs_send_state.setBackgroundResource(R.drawable.home_refresh);
			hv.ll_item_chat_images.setVisibility(View.INVISIBLE);
			hv.item_chat_imgs_send_state.clearAnimation();
			hv.ll_item_chat_images.setOnClickListener(null);
		}else{
			hv.item_chat_imgs_send_state.setBackgroundResource(R.drawable.home_refresh);
			hv.ll_item_chat_images.setVisibility(View.VISIBLE);
			hv.item_chat_imgs_send_state.setAnimation(rotateAni);
			hv.ll_item_chat_images.setOnClickListener(new ReSendMessage(message));
		}
		
		//获取图片对象
		ImageMessageBody body = (ImageMessageBody) message.getBody();
		// A null local path becomes `""` because `new File(null)` throws a `NullPointerException`,
		// while `""` simply fails the `exists()` check.
		String filePath = body.getLocalUrl();
		if(filePath==null){
			filePath = "";
		}
		File file = new File(filePath);
		Bitmap bmp = null;
		
		// The full local file is decoded down to about a 120dp square. Otherwise the code tries a
		// sibling thumbnail path, e.g. `.../image/a.jpg` becomes `.../image/tha.jpg`.
		if(file.exists()){
			int w = Utils.dip2px(context, 120);
			bmp = BitmapTools.getMinBitmap(filePath, w, w);
			
		} else {
			String path = filePath.replace("/image/", "/image/th");
			File fl = new File(path);
			if(fl.exists()){
				bmp = BitmapFactory.decodeFile(path);
			}
		}
		hv.txt.setVisibility(View.GONE);
		hv.voice.setVisibility(View.GONE);
		hv.img.setVisibility(View.VISIBLE);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			hv.imgr.setVisibility(View.VISIBLE);
			hv.imgs.setVisibility(View.GONE);
			showUinfo(message, hv.imgHeadr, hv.imgNamer);
			// With no local bitmap, the image is loaded from the thumbnail URL through
			// `ImageUtil`.
			if(bmp==null){
				ImageUtil.getInstance().display(hv.imgContr, body.getThumbnailUrl());
			} else {
				hv.imgContr.setImageBitmap(bmp);
			}
			// Tapping a received image opens its thumbnail URL, while a sent image opens the local
			// path.
			hv.imgContr.setOnClickListener(new ImageClick(body.getThumbnailUrl()));
		} else {
			hv.imgr.setVisibility(View.GONE);
			hv.imgs.setVisibility(View.VISIBLE);
			if (App.getUser_2().getHead_img() == null) {
				hv.imgHeads.setImageResource(R.drawable.defaulthead);
			} else {
				ImageUtil.getInstance().display(hv.imgHeads, App.getUser_2().getHead_img());
			}
			if(bmp==null){
				ImageUtil.getInstance().display(hv.imgConts, body.getThumbnailUrl());
			} else {
				hv.imgConts.setImageBitmap(bmp);
			}
			hv.imgConts.setOnClickListener(new ImageClick(body.getLocalUrl()));
		}
	}
	/**
	 * 语音消息
	 * 
	 * @param hv
	 * @param message
	 */
	public void setVoiceView(HoldView hv,EMMessage message,int position){
		//获取语音对象
		VoiceMessageBody body = (VoiceMessageBody) message.getBody();
		hv.txt.setVisibility(View.GONE);
		hv.voice.setVisibility(View.VISIBLE);
		hv.img.setVisibility(View.GONE);
		//消息状态
		if(message.status == EMMessage.Status.FAIL){
			hv.item_chat_voices_send_state.setBackgroundResource(R.drawable.update);
			hv.ll_item_chat_voices.setVisibility(View.VISIBLE);
			hv.item_chat_voices_send_state.clearAnimation();
			hv.ll_item_chat_voices.setOnClickListener(new ReSendMessage(message));
		}else if(message.status == EMMessage.Status.SUCCESS){
			hv.item_chat_voices_send_state.setBackgroundResource(R.drawable.home_refresh);
			hv.ll_item_chat_voices.setVisibility(View.INVISIBLE);
			hv.item_chat_voices_send_state.clearAnimation();
			hv.ll_item_chat_voices.setOnClickListener(null);
		}else{
			hv.item_chat_voices_send_state.setBackgroundResource(R.drawable.home_refresh);
			hv.ll_item_chat_voices.setVisibility(View.VISIBLE);
			hv.item_chat_voices_send_state.setAnimation(rotateAni);
			hv.ll_item_chat_voices.setOnClickListener(new ReSendMessage(message));
		}
		
		// Clamps the length to the range 1–60 seconds. For example, 0 becomes 1 and 75 becomes 60;
		// the clamped value drives both the label and the bubble width.
		int length = body.getLength(); //语音的长度
		if(length==0){
			length =1;
		} else if(length>60){
			length=60;
		}
		if (message.direct == EMMessage.Direct.RECEIVE) {//设置显示别人发送的消息
			hv.voicer.setVisibility(View.VISIBLE);
			hv.voices.setVisibility(View.GONE);
			showUinfo(message, hv.voiceHeadr, hv.voiceNamer);
			hv.voiceLengr.setText(length+"\"");
			//设置长度自适应
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getLength(length), LinearLayout.LayoutParams.WRAP_CONTENT);
			hv.voiceContr.setLayoutParams(params);
			VoiceClick vc = new VoiceClick(body.getLocalUrl(), hv.voiceContr, length,false,position);
			hv.voiceContr.setOnClickListener(vc);
			
			// A URL is added to `voiceUrl` once and to `needPlayUrl` only at that first sighting.
			// After `play` removes it from `needPlayUrl`, it is not re-added, so the dot stays
			// hidden on later binds.
			Timestamp tm = new Timestamp(message.getMsgTime());
			if(initTime.before(tm)){
				if(!voiceUrl.contains(body.getLocalUrl())){
					voiceUrl.add(body.getLocalUrl());
					if(!needPlayUrl.contains(body.getLocalUrl())){
						needPlayUrl.add(body.getLocalUrl());
					}
				}
				if(needPlayUrl.contains(body.getLocalUrl())){
					hv.item_chat_voicer_new.setVisibility(View.VISIBLE);
					// Updates the unread entry for this URL through `replace`, and adds a new one
					// only when `replace` returns false.
					if(!needPlayList.replace(hv.item_chat_voicer_new, vc,position,body.getLocalUrl()))
						needPlayList.add(hv.item_chat_voicer_new,vc,position,body.getLocalUrl());
				}else{
					hv.item_chat_voicer_new.setVisibility(View.GONE);
				}
			}else{
				hv.item_chat_voicer_new.setVisibility(View.GONE);
			}
		} else {//设置显示自己发送的消息
			hv.voicer.setVisibility(View.GONE);
			hv.voices.setVisibility(View.VISIBLE);
			if (App.getUser_2().getHead_img() == null) {
				hv.voiceHeads.setImageResource(R.drawable.defaulthead);
			} else {
				ImageUtil.getInstance().display(hv.voiceHeads, App.getUser_2().getHead_img());
			}
			hv.voiceLengs.setText(length+"\"");
			//设置长度自适应
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hv.voiceConts.getLayoutParams();
			params.width = getLength(length);
			hv.voiceConts.setLayoutParams(params);
			hv.voiceConts.setOnClickListener(new VoiceClick(body.getLocalUrl(), hv.voiceConts, length,true,position));
			hv.voiceConts.setTag(body.getLocalUrl());
		}
	}
	/**
	 * Width in px is `dip2px(50) + 120*sin(len*π/120)`. Across 1–60 seconds the added part rises
	 * from about 3 to 120: 10s adds about 31, 30s about 85, and 60s the full 120.
	 */
	private int getLength(int len){
		return (int) (Utils.dip2px(context, 50) + 120 * Math.sin(len*Math.PI/120));
	}
	/**
	 * 音频点击类 播放和停止播放语音
	 */
	public class VoiceClick implements View.OnClickListener {
		private String url;
		private ImageView image;
		private boolean isSend;
		/**
		 * Three animation frames for sent bubbles (`ves`) and for received bubbles (`ver`);
		 * `frameIndex` cycles 0, 1, 2.
		 */
		private int[] ves = {R.drawable.chatto_voice_playing_f1,R.drawable.chatto_voice_playing_f2,R.drawable.chatto_voice_playing_f3};
		private int[] ver = {R.drawable.chatfrom_voice_playing_f1,R.drawable.chatfrom_voice_playing_f2,R.drawable.chatfrom_voice_playing_f3};
		
		private int frameIndex;
		private int length;
		private int pos;
		private Handler hand;
		private Runnable runb;
		public VoiceClick(String url,ImageView image,int length,boolean isSend,int pos){
			this.url = url;
			this.image = image;
			this.length = length * 1000;
			this.isSend = isSend;
			this.pos = pos;
			// Tags the `ImageView` with this URL so the animation can tell when a recycled row now
			// shows another message.
			this.image.setTag(url);
			if(isSend){
				image.setImageResource(R.drawable.chatto_voice_playing);
			}else{
				image.setImageResource(R.drawable.chatfrom_voice_playing);
			}
		}
		
		/**
		 * Removes the pending frame callback if one was started. Otherwise it resets `curVoice`
		 * via `onlycancel`, which does not call further, so the chain stops there. It then
		 * restores the idle icon.
		 */
		public void cancel(){
			voiceList.remove(this);
			if(ValidateUtil.isValid(hand) && ValidateUtil.isValid(runb)){
				hand.removeCallbacks(runb);
			}else{
				if(ValidateUtil.isValid(curVoice))
					curVoice.onlycancel();
			}
			if(isSend){
				image.setImageResource(R.drawable.chatto_voice_playing);
			}else{
				image.setImageResource(R.drawable.chatfrom_voice_playing);
			}
			frameIndex = 0;
		}
		
		/**
		 * Same reset as `cancel` without the `curVoice` branch.
		 */
		public void onlycancel(){
			voiceList.remove(this);
			if(ValidateUtil.isValid(hand) && ValidateUtil.isValid(runb)){
				hand.removeCallbacks(runb);
			}
			if(isSend){
				image.setImageResource(R.drawable.chatto_voice_playing);
			}else{
				image.setImageResource(R.drawable.chatfrom_voice_playing);
			}
			frameIndex = 0;
		}
		public void next(){
			
		}
		/**
		 * Registers itself, starts the player with its row position and becomes `curVoice`. It
		 * then starts the animation, which reposts itself until a cancel removes the callback.
		 */
		public void play(){
			voiceList.add(this);
			Music.getInstance().play(url,pos);
			curVoice = this;
			hand = new Handler();
			runb = new Runnable() {
				
				@Override
				public void run() {
					// If the recycled `ImageView` now carries another URL, the idle icon is drawn
					// instead of a frame, but the loop keeps running.
					if(image.getTag().equals(url)){
						if(frameIndex>=3){
							frameIndex=0;
						}
						if(isSend){
							image.setImageResource(ves[frameIndex]);
						}else{
							image.setImageResource(ver[frameIndex]);
						}
						frameIndex++;;
					}else{
						if(isSend){
							image.setImageResource(R.drawable.chatto_voice_playing);
						}else{
							image.setImageResource(R.drawable.chatfrom_voice_playing);
						}
					}
					
					hand.postDelayed(runb, 333);
				}
			};
			hand.postDelayed(runb, 333);
			
			// Playing an unplayed clip clears `isReaded`, hides its dot and removes it from both
			// unread collections, so the completion listener can chain to the next one. Playing
			// any other clip sets `isReaded` and stops chaining.
			if(ValidateUtil.isValid(needPlayList)){
				NeedPlayItem item = needPlayList.find(url);
				if(ValidateUtil.isValid(item)){ //存在播放的而没有读的消息
					isReaded = false;
					item.getDotView().setVisibility(View.GONE);
					needPlayList.getNeedPlayItems().remove(item);
					try {
						needPlayUrl.remove(url);
					} catch (Exception e) {}
				}else{
					isReaded = true;
				}
			}
			
			// Cancels the other registered entries so that only this row animates.
			for (int i = 0; i < voiceList.size(); i++) {
				if(voiceList.get(i)!=VoiceClick.this){
					System.out.println("cancel------"+voiceList.get(i).url);
					voiceList.get(i).cancel();
				}
			}
		}
		
		@Override
		public void onClick(View v) {
			if (Music.getInstance().isCurrent(url)) {
				LogUtil.d("lsl", "stop---------"+url);
				Music.getInstance().stop();
				cancel();
			} else {
				
				LogUtil.d("lsl", "play---------"+url);
				play();
			}
		}
	}
	/**
	 * The last `VoiceClick` started; `stopVoice` and `cancel` use it to reset that row.
	 */
	private VoiceClick curVoice;
	/**
	 * True when the last `play` was for a clip not in the unread list; the completion listener
	 * reads it.
	 */
	private boolean isReaded = false;
	/**
	 * 图片点击
	 */
	private class ImageClick implements View.OnClickListener{
		String path;
		public ImageClick(String path){
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			if(context instanceof GroupChatActivity){
				GroupChatActivity g = (GroupChatActivity) context;
				g.showChatImage(path);
			}
		}
		
	}
	/**
	 * 文本信息
	 * 
	 * @param hv
	 * @param message
	 */
	public void setTxtView(HoldView hv,EMMessage message){
		//获取文本对象
		TextMessageBody body = (TextMessageBody) message.getBody();
		Spannable span = SmileUtils.getSmiledText(context, body.getMessage());
		hv.txt.setVisibility(View.VISIBLE);
		hv.voice.setVisibility(View.GONE);
		hv.img.setVisibility(View.GONE);
		hv.iv_share.setVisibility(View.GONE);
		if (message.direct == EMMessage.Direct.RECEIVE) { //设置显示当接收的消息的界面
			hv.txtr.setVisibility(View.VISIBLE);
			hv.txts.setVisibility(View.GONE);
			showUinfo(message, hv.txtHeadr, hv.txtNamer);
			hv.txtContr.setText(span, TextView.BufferType.SPANNABLE);
		} else {//设置显示当自己发送的消息的界面
			//消息发送状态
			if(message.status == EMMessage.Status.FAIL){
				hv.item_chat_txts_send_state.setBackgroundResource(R.drawable.update);
				hv.ll_item_chat_txts.setVisibility(View.VISIBLE);
				hv.item_chat_txts_send_state.clearAnimation();
				hv.ll_item_chat_txts.setOnClickListener(new ReSendMessage(message));
			}else if(message.status == EMMessage.Status.SUCCESS){
				hv.item_chat_txts_send_state.setBackgroundResource(R.drawable.home_refresh);
				hv.ll_item_chat_txts.setVisibility(View.INVISIBLE);
				hv.item_chat_txts_send_state.clearAnimation();
				hv.ll_item_chat_txts.setOnClickListener(null);
			}else{
				hv.item_chat_txts_send_state.setBackgroundResource(R.drawable.home_refresh);
				hv.ll_item_chat_txts.setVisibility(View.VISIBLE);
				hv.item_chat_txts_send_state.setAnimation(rotateAni);
				hv.ll_item_chat_txts.setOnClickListener(new ReSendMessage(message));
			}
			
			hv.txtr.setVisibility(View.GONE);
			hv.txts.setVisibility(View.VISIBLE);
			if (App.getUser_2().getHead_img() == null) {
				hv.txtHeads.setImageResource(R.drawable.defaulthead);
			} else {
				ImageUtil.getInstance().display(hv.txtHeads, App.getUser_2().getHead_img());
			}
			hv.txtConts.setText(span, TextView.BufferType.SPANNABLE);
		}
		// Long-pressing either content view opens the copy pop.
		hv.txtContr.setOnLongClickListener(longClickListener);
		hv.txtConts.setOnLongClickListener(longClickListener);
	}
	
	/**
	 * Command action compared in `setCMDView`; any other action renders an empty bubble.
	 */
	public static final String CMD_MESSAGE_0_CHECKIN = "CheckIn";
	
	/**
	 * 命令消息 以文本消息的形式显示
	 * @param hv
	 * @param message
	 */
	public void setCMDView(HoldView hv,EMMessage message){
		String text = "";
		
		CmdMessageBody body = (CmdMessageBody) message.getBody();
		String key = body.action;
		if(key.equals(CMD_MESSAGE_0_CHECKIN)){
			text = "大家好，我来了~";
		}
		
		hv.txt.setVisibility(View.VISIBLE);
		hv.voice.setVisibility(View.GONE);
		hv.img.setVisibility(View.GONE);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			hv.txtr.setVisibility(View.VISIBLE);
			hv.txts.setVisibility(View.GONE);
			showUinfo(message, hv.txtHeadr, hv.txtNamer);
			hv.txtContr.setText(text, TextView.BufferType.SPANNABLE);
		} else {
			//消息发送状态
			if(message.status == EMMessage.Status.FAIL){
				hv.item_chat_txts_send_state.setBackgroundResource(R.drawable.update);
				hv.ll_item_chat_txts.setVisibility(View.VISIBLE);
				hv.item_chat_txts_send_state.clearAnimation();
				hv.ll_item_chat_txts.setOnClickListener(new ReSendMessage(message));
				hv.iv_share.setVisibility(View.GONE);
			}else if(message.status == EMMessage.Status.SUCCESS){
				hv.item_chat_txts_send_state.setBackgroundResource(R.drawable.home_refresh);
				hv.ll_item_chat_txts.setVisibility(View.GONE);
				hv.item_chat_txts_send_state.clearAnimation();
				hv.ll_item_chat_txts.setOnClickListener(null);
				hv.iv_share.setVisibility(View.VISIBLE);
			}else{
				hv.item_chat_txts_send_state.setBackgroundResource(R.drawable.home_refresh);
				hv.ll_item_chat_txts.setVisibility(View.VISIBLE);
				hv.item_chat_txts_send_state.setAnimation(rotateAni);
				hv.ll_item_chat_txts.setOnClickListener(new ReSendMessage(message));
				hv.iv_share.setVisibility(View.GONE);
			}

			hv.txtr.setVisibility(View.GONE);
			hv.txts.setVisibility(View.VISIBLE);
			if (App.getUser_2().getHead_img() == null) {
				hv.txtHeads.setImageResource(R.drawable.defaulthead);
			} else {
				ImageUtil.getInstance().display(hv.txtHeads, App.getUser_2().getHead_img());
			}
			hv.txtConts.setText(text, TextView.BufferType.SPANNABLE);
		}
		hv.txtContr.setOnLongClickListener(longClickListener);
		hv.txtConts.setOnLongClickListener(longClickListener);
	}

	/**
	 * Stops the shared player and resets the animation of the last started row.
	 */
	public void stopVoice(){
		Music.getInstance().stop();
		if(curVoice!=null){
			curVoice.cancel();
		}
	}
	/**
	 * Reads the sender's avatar from the `"ava"` attribute and name from `"uname"`. With no avatar
	 * it shows the default head; with no name it shows `""`.
	 */
	private void showUinfo(EMMessage message,ImageView head,TextView name){
		String h = message.getStringAttribute("ava", null);
		String n = message.getStringAttribute("uname", "");
		if(h!=null){
			ImageUtil.getInstance().display(head, h);
		}else{
			head.setImageResource(R.drawable.defaulthead);
		}
		
		name.setText(n);
	}
	/**
	 * The right action copies the long-pressed `TextView`'s text to the clipboard; the left action
	 * does nothing.
	 */
	private PopItem.OnPopClickListener popListener = new PopItem.OnPopClickListener() {
		
		@Override
		public void clickRight(View view) {
			popItem.dismiss();
			TextView txt = (TextView) view;
			clip.setText(txt.getText());
		}
		
		@Override
		public void clickLeft(View view) {
		}
	};
	
	/**
	 * Anchors the pop at the pressed view. It returns `false`, so the long click is reported as
	 * not consumed.
	 */
	private View.OnLongClickListener longClickListener = new android.view.View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			popItem.showPop(v, "复制");
			popItem.setOnPopClickListener(popListener);
			return false;
		}
	};
	
	/**
	 * 重发消息
	 */
	private class ReSendMessage implements View.OnClickListener{
		private EMMessage message;
		public ReSendMessage(EMMessage message){
			this.message = message;
		}
		@Override
		public void onClick(View v) {
			message.status = EMMessage.Status.INPROGRESS;
			EECallBack callBack = new EECallBack(handler);
			EMChatManager.getInstance().sendMessage(message,callBack);
			ChatAdapter.this.notifyDataSetChanged();
			LogUtil.i(TAG, "message = "+message.toString());
		}
	}
	
	/**
	 * Cached children of one row. Fields ending in `r` are filled in receive branches and those
	 * ending in `s` in send branches.
	 */
	private class HoldView{
		private ImageView iv_share;
		private View view_last_in;
		private TextView time;
		private LinearLayout txt;
		private LinearLayout voice;
		private LinearLayout img;
		private ImageView item_chat_voices_send_state;
		private LinearLayout ll_item_chat_voices;
		private ImageView item_chat_txts_send_state;
		private LinearLayout ll_item_chat_txts;
		private ImageView item_chat_imgs_send_state;
		private LinearLayout ll_item_chat_images;
		private LinearLayout txtr;
		private LinearLayout voicer;
		private LinearLayout imgr;
		private RelativeLayout txts;
		private TextView item_chat_voicer_new;
		private RelativeLayout voices;
		private LinearLayout imgs;
		private ImageView txtHeadr;
		private ImageView txtHeads;
		private ImageView voiceHeadr;
		private ImageView voiceHeads;
		private ImageView imgHeadr;
		private ImageView imgHeads;
		private TextView txtNamer;
		private TextView voiceNamer;
		private TextView imgNamer;
		private TextView txtContr;
		private TextView txtConts;
		private TextView voiceLengr;
		private TextView voiceLengs;
		private ImageView voiceContr;
		private ImageView voiceConts;
		private ImageView imgContr;
		private ImageView imgConts;

		public HoldView(View view){
			this.iv_share = (ImageView) view.findViewById(R.id.iv_share);//分享按钮
			// `shareHandle` is a field declared later in the adapter. It is already set here
			// because holders are built only in `getView`, after the adapter has been constructed.
			this.iv_share.setOnClickListener(shareHandle);
			this.view_last_in = view.findViewById(R.id.view_last_in);
			this.time = (TextView) view.findViewById(R.id.item_chat_time);
			this.txt = (LinearLayout) view.findViewById(R.id.item_chat_txt);
			this.voice = (LinearLayout) view.findViewById(R.id.item_chat_voice);
			this.img = (LinearLayout) view.findViewById(R.id.item_chat_img);
			this.item_chat_voices_send_state = (ImageView) view.findViewById(R.id.item_chat_voices_send_state);//自己发送消息的状态标志
			this.ll_item_chat_voices = (LinearLayout) view.findViewById(R.id.ll_item_chat_voices);
			this.item_chat_txts_send_state = (ImageView) view.findViewById(R.id.item_chat_txts_send_state);
			this.ll_item_chat_txts = (LinearLayout) view.findViewById(R.id.ll_item_chat_txts);
			this.item_chat_imgs_send_state = (ImageView) view.findViewById(R.id.item_chat_imgs_send_state);
			this.ll_item_chat_images = (LinearLayout) view.findViewById(R.id.ll_item_chat_images);
			this.txtr = (LinearLayout) view.findViewById(R.id.item_chat_txtr);
			this.voicer = (LinearLayout) view.findViewById(R.id.item_chat_voicer);
			this.imgr = (LinearLayout) view.findViewById(R.id.item_chat_imgr);
			this.txts = (RelativeLayout) view.findViewById(R.id.item_chat_txts);
			this.item_chat_voicer_new = (TextView) view.findViewById(R.id.item_chat_voicer_new);
			this.voices = (RelativeLayout) view.findViewById(R.id.item_chat_voices);
			this.imgs = (LinearLayout) view.findViewById(R.id.item_chat_imgs);
			this.txtHeadr = (ImageView) view.findViewById(R.id.item_chat_txtr_head);
			this.txtHeads = (ImageView) view.findViewById(R.id.item_chat_txts_head);
			this.voiceHeadr = (ImageView) view.findViewById(R.id.item_chat_voicer_head);
			this.voiceHeads = (ImageView) view.findViewById(R.id.item_chat_voices_head);
			this.imgHeadr = (ImageView) view.findViewById(R.id.item_chat_imgr_head);
			this.imgHeads = (ImageView) view.findViewById(R.id.item_chat_imgs_head);
			this.txtNamer = (TextView) view.findViewById(R.id.item_chat_txtr_name);
			this.voiceNamer = (TextView) view.findViewById(R.id.item_chat_voicer_name);
			this.imgNamer = (TextView) view.findViewById(R.id.item_chat_imgr_name);
			this.txtContr = (TextView) view.findViewById(R.id.item_chat_txtr_content);
			this.txtConts = (TextView) view.findViewById(R.id.item_chat_txts_content);
			this.voiceLengr = (TextView) view.findViewById(R.id.item_chat_voicer_length);
			this.voiceLengs = (TextView) view.findViewById(R.id.item_chat_voices_length);
			this.voiceContr = (ImageView) view.findViewById(R.id.item_chat_voicer_content);
			this.voiceConts = (ImageView) view.findViewById(R.id.item_chat_voices_content);
			this.imgContr = (ImageView) view.findViewById(R.id.item_chat_imgr_content);
			imgContr.setAdjustViewBounds(true);
			this.imgConts = (ImageView) view.findViewById(R.id.item_chat_imgs_content);
			imgConts.setAdjustViewBounds(true);
		}
	}
	
	private View.OnClickListener shareHandle = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (context instanceof GroupChatActivity) {
				GroupChatActivity chat = (GroupChatActivity) context;
				chat.showWXShareDialog();
			}
		}
	};
	/**
	 * Set by the host; `getView` consumes it the first time that row binds.
	 */
	public void setUnReadPosition(int unReadPosition) {
		this.unReadPosition = unReadPosition;
	}
	

}
