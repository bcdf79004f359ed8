/*
 * Builds chat messages for the Easemob EMChatManager, sends them, and records one-to-one sends in
 * the local Talk store. Each send method first creates an EMMessage of the matching type. It
 * stamps the current user's head image and nickname from App.getUser_2() under "ava" and "uname",
 * adds the message to the given conversation and sends it with an EECallBack wrapping the caller's
 * handler. It then asks that handler for a delayed refresh. init must run before any private send
 * that writes a Talk record, because those sends use the TalkManage and UserManage it creates on
 * the shared singleton.
 */
package com.lanrevo.util;

import android.content.Context;
import android.os.Handler;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.lanrevo.config.App;
import com.lanrevo.contral.adapter.ChatAdapter;
import com.lanrevo.db.TalkManage;
import com.lanrevo.db.UserManage;
import com.lanrevo.handler.EECallBack;
import com.lanrevo.model.entity.Talk;
import com.lanrevo.model.entity.User;

import java.io.File;

public class ChatUtil {

	/**
	 * Created by init and null until it runs; used only by private sends that write a Talk record.
	 */
	private TalkManage tManage;
	private UserManage userManage;

	private ChatUtil() {

	}

	/**
	 * The holder class defers building the single instance until getInstance first touches it,
	 * relying on Java class initialization for thread safety.
	 */
	private static class ChatUtilHolder {
		private static final ChatUtil chatUtil = new ChatUtil();
	}

	public static ChatUtil getInstance() {
		return ChatUtilHolder.chatUtil;
	}

	public void init(Context context) {
		tManage = new TalkManage(context);
		userManage = new UserManage(context);

	}

	/**
	 * Posts the adapter's self-refresh message on the caller's handler 100 ms later, after the
	 * send has been queued.
	 */
	private void ref(Handler mhandler) {
		mhandler.sendEmptyMessageDelayed(ChatAdapter.HANDLER_MESSAGE_REFRESH_NEW_SELF, 100);
	}

	/**
	 * Group-only command message carrying str in a CmdMessageBody; like the group text send, it
	 * writes no Talk record.
	 */
	public void sendCMD(String groupId, EMConversation conversation,
			String str, Handler handler) {
		EMMessage txtmessage = EMMessage.createSendMessage(Type.CMD);
		txtmessage.setChatType(ChatType.GroupChat);
		CmdMessageBody cmd = new CmdMessageBody(str);
		txtmessage.addBody(cmd);
		txtmessage.setAttribute("ava", App.getUser_2().getHead_img());
		txtmessage.setAttribute("uname", App.getUser_2().getNick());
		txtmessage.setReceipt(groupId);
		conversation.addMessage(txtmessage);
		EECallBack call = new EECallBack(handler);
		EMChatManager.getInstance().sendMessage(txtmessage,
				call);
		ref(handler);
	}

	/**
	 * Group text send; same flow as sendCMD apart from the TXT body.
	 */
	public void sendText(String groupId, EMConversation conversation,
			String str, Handler handler) {
		EMMessage txtmessage = EMMessage.createSendMessage(Type.TXT);
		txtmessage.setChatType(ChatType.GroupChat);
		TextMessageBody txtBody = new TextMessageBody(str);
		txtmessage.addBody(txtBody);
		txtmessage.setAttribute("ava", App.getUser_2().getHead_img());
		txtmessage.setAttribute("uname", App.getUser_2().getNick());
		txtmessage.setReceipt(groupId);
		conversation.addMessage(txtmessage);
		EECallBack call = new EECallBack(handler);
		EMChatManager.getInstance().sendMessage(txtmessage,
				call);
		ref(handler);
	}

	/**
	 * One-to-one text; the outgoing attributes always use App.getUser_2(), while userName, nickName
	 * and headImage only go into the local Talk record (userkey, uname, uhead).
	 */
	public void sendText(String friendName, EMConversation conversation,
			String content, String userName, String nickName, String headImage,
			Handler handler) {
		EMMessage txtmessage = EMMessage.createSendMessage(Type.TXT);
		txtmessage.setChatType(ChatType.Chat);
		TextMessageBody txtBody = new TextMessageBody(content);
		txtmessage.addBody(txtBody);
		txtmessage.setAttribute("ava", App.getUser_2().getHead_img());
		txtmessage.setAttribute("uname", App.getUser_2().getNick());
		txtmessage.setReceipt(friendName);
		conversation.addMessage(txtmessage);
		EECallBack call = new EECallBack(handler);
		EMChatManager.getInstance().sendMessage(txtmessage,
				call);
		// The Talk row uses the caller-supplied contact details and the current time as a
		// millisecond string.
		Talk talk = new Talk(userName, nickName, headImage, content,
				String.valueOf(System.currentTimeMillis()));
		tManage.insertOrUpdate(talk);
		ref(handler);
	}

	/**
	 * groupId is the recipient id in both modes; isGroup only picks the chat type and whether a
	 * Talk row is written.
	 */
	public void sendVoice(String groupId, String filepath, int len,
			EMConversation conversation, boolean isGroup, Handler handler) {
		EMMessage message = EMMessage.createSendMessage(Type.VOICE);
		if (isGroup) {
			message.setChatType(ChatType.GroupChat);
		} else {
			message.setChatType(ChatType.Chat);
		}
		VoiceMessageBody voiceBody = new VoiceMessageBody(new File(filepath), len);
		message.addBody(voiceBody);
		message.setAttribute("ava", App.getUser_2().getHead_img());
		message.setAttribute("uname", App.getUser_2().getNick());
		message.setReceipt(groupId);
		conversation.addMessage(message);
		EECallBack call = new EECallBack(
				handler);
		EMChatManager.getInstance().sendMessage(message,
				call);
		if (!isGroup) {
			// The recipient must already be stored in UserManage, as its nickname and head image
			// fill the Talk row.
			User t_user = userManage.get(groupId);
			// The summary text is the fixed voice label, not the file path or duration.
			Talk talk = new Talk(groupId, t_user.getNick(), t_user.getHead_img(), "语音", String.valueOf(System.currentTimeMillis()));	
			tManage.insertOrUpdate(talk);
		}
		ref(handler);

	}

	/**
	 * Mirrors sendVoice, with an ImageMessageBody built from imgPath and the fixed image label in
	 * the private Talk row.
	 */
	public void sendImg(String groupId, String imgPath,
			EMConversation conversation, boolean isGroup, Handler handler) {
		EMMessage message = EMMessage.createSendMessage(Type.IMAGE);
		if (isGroup) {
			message.setChatType(ChatType.GroupChat);
		} else {
			message.setChatType(ChatType.Chat);
		}
		ImageMessageBody imgBody = new ImageMessageBody(new File(imgPath));
		message.addBody(imgBody);
		message.setAttribute("ava", App.getUser_2().getHead_img());
		message.setAttribute("uname", App.getUser_2().getNick());
		message.setReceipt(groupId);
		conversation.addMessage(message);
		EECallBack call = new EECallBack(
				handler);
		EMChatManager.getInstance().sendMessage(message,
				call);
		if (!isGroup) {
			User t_user = userManage.get(groupId);
			Talk talk = new Talk(groupId, t_user.getNick(), t_user.getHead_img(), "图片", String.valueOf(System.currentTimeMillis()));
			tManage.insertOrUpdate(talk);
		}
		ref(handler);
	}
}
