/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMMessage: one chat message (text, image,
 * voice or command), its sender and receiver, direction, send status, time and string attributes.
 */
package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VOICE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static final AtomicLong COUNTER = new AtomicLong();

	public Direct direct;
	public Status status = Status.CREATE;
	final Type type;
	ChatType chatType = ChatType.Chat;
	MessageBody body;
	String msgId;
	long msgTime;
	String from;
	String to;
	boolean unread;
	final Map<String, String> attributes = new LinkedHashMap<String, String>();

	EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage m = new EMMessage(type);
		m.direct = Direct.SEND;
		m.msgTime = System.currentTimeMillis();
		m.msgId = m.msgTime + "-" + COUNTER.incrementAndGet() + "-" + (long) (Math.random() * 1e9);
		m.from = EMChatManager.getInstance().getCurrentUser();
		return m;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	/**
	 * Only string attributes exist here, while the SDK's EMMessage also takes int and boolean
	 * values.
	 */
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		String v = attributes.get(name);
		return v == null ? defaultValue : v;
	}

	/** Sets the receiver: a user name for ChatType.Chat, a group id for ChatType.GroupChat. */
	public void setReceipt(String to) {
		this.to = to;
	}


	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/** The conversation this message belongs to: the group, or the other user. */
	String conversationId() {
		if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
			return to;
		}
		return from;
	}

	@Override
	public String toString() {
		return "msg{id:" + msgId + ", type:" + type + ", chat:" + chatType + ", from:" + from + ", to:" + to
				+ ", direct:" + direct + ", status:" + status + ", time:" + msgTime + "}";
	}
}
