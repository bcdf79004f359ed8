/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMConversation: the messages of one group
 * or one-to-one chat, their unread state, and older pages fetched from the chat server's history.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {
	final String id;
	final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();
	boolean historyLoaded;

	EMConversation(String id) {
		this.id = id;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** The message at the position; reading it marks it read. */
	public EMMessage getMessage(int position) {
		EMMessage m = messages.get(position);
		m.unread = false;
		return m;
	}

	/** Adds the message at the end unless a message with its id is already here. */
	public synchronized void addMessage(EMMessage message) {
		if (find(message.msgId) == null) {
			messages.add(message);
		}
	}

	public int getUnreadMsgCount() {
		int n = 0;
		for (EMMessage m : messages) {
			if (m.unread) {
				n++;
			}
		}
		return n;
	}

	public void markAllMessagesAsRead() {
		for (EMMessage m : messages) {
			m.unread = false;
		}
	}

	/** Puts up to pageSize messages older than startMsgId at the front and returns them. */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		// The SDK reads this page from its local database. Here it is a blocking request to the
		// chat server.
		return EMChatManager.getInstance().loadHistory(this, startMsgId, pageSize);
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return EMChatManager.getInstance().loadHistory(this, startMsgId, pageSize);
	}

	EMMessage find(String msgId) {
		for (EMMessage m : messages) {
			if (m.msgId.equals(msgId)) {
				return m;
			}
		}
		return null;
	}

	/** Puts the older messages (oldest first) before the ones held; returns those that were new here. */
	synchronized List<EMMessage> prepend(List<EMMessage> older) {
		List<EMMessage> added = new ArrayList<EMMessage>();
		for (EMMessage m : older) {
			if (find(m.msgId) == null) {
				added.add(m);
			}
		}
		messages.addAll(0, added);
		return added;
	}
}
