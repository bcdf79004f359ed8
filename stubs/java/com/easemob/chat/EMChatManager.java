/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMChatManager: login to the chat server
 * stand-in (stubs/server/backend/ChatRoutes), conversations, sending messages, answering friend
 * invitations. While logged in it asks the server for new messages every second and sends the
 * new-message broadcast for each one. Each login gets a session from the server, sent with every
 * exchange; once a newer login of the same account has replaced it, the server says so on the next
 * exchange, this client stops receiving (as after logout) and its connection listeners hear
 * EMError.CONNECTION_CONFLICT on the main thread.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class EMChatManager {
	private static final String NEW_MESSAGE_ACTION = "easemob.newmsg";
	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, EMConversation> conversations = new ConcurrentHashMap<String, EMConversation>();
	private final EMChatOptions options = new EMChatOptions();
	private volatile String user;
	/** This client's login as the server knows it (null while logging in or logged out). */
	volatile String session;
	private final CopyOnWriteArraySet<EMConnectionListener> connectionListeners = new CopyOnWriteArraySet<EMConnectionListener>();
	private volatile Thread poller;
	/** History before this time is not fetched again after deleteAllConversation. */
	private volatile long historySince;
	Context context;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Checks the chat account with the server on a background thread, then starts receiving. */
	public void login(final String username, final String password, final EMCallBack callback) {
		session = null;
		new Thread("chat-login") {
			@Override
			public void run() {
				String s;
				try {
					s = (String) ChatHttp.post("login", ChatHttp.fields("h_username", username, "h_password", password), null);
				} catch (ChatHttp.Failure f) {
					callback.onError(f.code, f.getMessage());
					return;
				}
				loggedIn(username, password, s);
				callback.onSuccess();
			}
		}.start();
	}

	void loggedIn(String username, String password, String session) {
		if (!username.equals(user)) {
			conversations.clear();
		}
		user = username;
		this.session = session;
		SharedPreferences p = prefs();
		if (p != null && password != null) {
			p.edit().putString("user", username).putString("password", password).putString("session", session).apply();
		}
		Thread t = new Thread("chat-receiver") {
			@Override
			public void run() {
				// The SDK has new messages pushed over a connection it holds open. This stub polls
				// the server once a second instead, so a message can show up a second late.
				while (poller == this) {
					receive();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		poller = t;
		t.start();
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	/** The server refused the session sent: if it is still this client's, the account signed in elsewhere. */
	void conflicted(String sent) {
		if (sent == null || !sent.equals(session)) {
			return;
		}
		logout();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EMConnectionListener l : connectionListeners) {
					l.onDisconnected(EMError.CONNECTION_CONFLICT);
				}
			}
		});
	}

	public void logout() {
		Thread t = poller;
		poller = null;
		session = null;
		if (t != null) {
			t.interrupt();
		}
		user = null;
		conversations.clear();
		EMGroupManager.getInstance().groups.clear();
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().clear().apply();
		}
	}

	boolean isLoggedIn() {
		return user != null;
	}

	String getCurrentUser() {
		return user;
	}

	/** Conversations are kept in memory only; what arrived while away is fetched at once. */
	public void loadAllConversations() {
		// The SDK loads conversations from a database it keeps on the device. This stub keeps
		// none, so after a restart all history comes from the server.
		if (user != null) {
			new Thread("chat-load") {
				@Override
				public void run() {
					receive();
				}
			}.start();
		}
	}

	/** The conversation with a user or of a group; the first time, what is new and then its latest history are fetched. */
	public EMConversation getConversation(String username) {
		EMConversation c = conversation(username);
		if (!c.historyLoaded && user != null) {
			c.historyLoaded = true;
			// These are blocking server calls on the caller's thread. The SDK's getConversation
			// reads only data held on the device.
			receive();
			loadHistory(c, null, 20);
		}
		return c;
	}

	EMConversation conversation(String id) {
		EMConversation c = conversations.get(id);
		if (c == null) {
			c = new EMConversation(id);
			EMConversation old = conversations.putIfAbsent(id, c);
			if (old != null) {
				c = old;
			}
		}
		return c;
	}

	/** Uploads the message (with its file) on a background thread; the callback reports the result. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final String me = user;
		message.status = EMMessage.Status.INPROGRESS;
		new Thread("chat-send") {
			@Override
			public void run() {
				if (me == null) {
					message.status = EMMessage.Status.FAIL;
					callback.onError(-1, "not logged in");
					return;
				}
				message.from = me;
				conversation(message.conversationId()).addMessage(message);
				Map<String, String> f = ChatHttp.fields("from", me, "to", message.to, "chat_type", message.chatType.name(),
						"type", message.type.name(), "msg_id", message.msgId, "time", String.valueOf(message.msgTime),
						"attrs", new JSONObject(message.attributes).toString());
				File file = null;
				if (message.body instanceof TextMessageBody) {
					f.put("text", ((TextMessageBody) message.body).getMessage());
				} else if (message.body instanceof CmdMessageBody) {
					f.put("action", ((CmdMessageBody) message.body).action);
				} else if (message.body instanceof ImageMessageBody) {
					file = new File(((ImageMessageBody) message.body).localUrl);
				} else if (message.body instanceof VoiceMessageBody) {
					file = new File(((VoiceMessageBody) message.body).localUrl);
					f.put("length", String.valueOf(((VoiceMessageBody) message.body).length));
				}
				try {
					if (file != null && !file.isFile()) {
						throw new ChatHttp.Failure(-2, "no such file: " + file);
					}
					JSONObject data = (JSONObject) ChatHttp.post("send", f, file);
					String url = data.optString("url", null);
					if (message.body instanceof ImageMessageBody) {
						((ImageMessageBody) message.body).remoteUrl = url;
					} else if (message.body instanceof VoiceMessageBody) {
						((VoiceMessageBody) message.body).remoteUrl = url;
					}
					message.status = EMMessage.Status.SUCCESS;
					callback.onSuccess();
				} catch (ChatHttp.Failure e) {
					message.status = EMMessage.Status.FAIL;
					callback.onError(e.code, e.getMessage());
				}
			}
		}.start();
	}

	public void acceptInvitation(String username) throws EaseMobException {
		ChatHttp.post("accept", ChatHttp.fields("user", user, "from", username), null);
	}

	public void refuseInvitation(String username) throws EaseMobException {
		ChatHttp.post("refuse", ChatHttp.fields("user", user, "from", username), null);
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	/** Drops every conversation here; history from before now is not fetched again. */
	public void deleteAllConversation() {
		historySince = System.currentTimeMillis();
		for (EMConversation c : conversations.values()) {
			c.messages.clear();
		}
	}

	/** The action of the broadcast sent for each new message; extras "msgid", "from" and "to". */
	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	/** Asks the server for messages (and, with a contact listener, invitation events) not yet received. */
	synchronized void receive() {
		String me = user;
		if (me == null) {
			return;
		}
		EMContactListener listener = EMContactManager.getInstance().listener;
		JSONObject data;
		try {
			data = (JSONObject) ChatHttp.post("poll", ChatHttp.fields("user", me, "events", listener != null ? "1" : "0"), null);
		} catch (EaseMobException e) {
			return;
		}
		JSONArray list = data.optJSONArray("messages");
		for (int i = 0; list != null && i < list.length(); i++) {
			EMMessage m = message(list.optJSONObject(i), me);
			m.unread = true;
			conversation(m.conversationId()).addMessage(m);
			broadcast(m);
		}
		JSONArray events = data.optJSONArray("events");
		for (int i = 0; events != null && i < events.length(); i++) {
			JSONObject e = events.optJSONObject(i);
			String kind = e.optString("kind");
			String from = e.optString("from");
			if ("invited".equals(kind)) {
				listener.onContactInvited(from, e.optString("reason"));
			} else if ("agreed".equals(kind)) {
				listener.onContactAgreed(from);
			} else if ("refused".equals(kind)) {
				listener.onContactRefused(from);
			}
		}
	}

	/** Fetches up to size messages before the message with id before (the latest when null) and puts them first. */
	List<EMMessage> loadHistory(EMConversation c, String before, int size) {
		String me = user;
		List<EMMessage> older = new ArrayList<EMMessage>();
		if (me == null) {
			return older;
		}
		try {
			JSONArray list = (JSONArray) ChatHttp.post("history", ChatHttp.fields("user", me, "conversation", c.id,
					"before", before, "size", String.valueOf(size), "since", String.valueOf(historySince)), null);
			for (int i = 0; i < list.length(); i++) {
				older.add(message(list.optJSONObject(i), me));
			}
		} catch (EaseMobException e) {
			return older;
		}
		return c.prepend(older);
	}

	private EMMessage message(JSONObject j, String me) {
		EMMessage m = new EMMessage(EMMessage.Type.valueOf(j.optString("type")));
		m.msgId = j.optString("msg_id");
		m.chatType = EMMessage.ChatType.valueOf(j.optString("chat_type"));
		m.from = j.optString("from");
		m.to = j.optString("to");
		m.msgTime = j.optLong("time");
		m.direct = me.equals(m.from) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE;
		m.status = EMMessage.Status.SUCCESS;
		JSONObject attrs = j.optJSONObject("attrs");
		if (attrs != null) {
			for (Iterator<String> it = attrs.keys(); it.hasNext();) {
				String k = it.next();
				m.attributes.put(k, attrs.optString(k));
			}
		}
		String url = j.optString("url", null);
		switch (m.type) {
		case TXT:
			m.body = new TextMessageBody(j.optString("text"));
			break;
		case CMD:
			m.body = new CmdMessageBody(j.optString("action"));
			break;
		case IMAGE:
			ImageMessageBody img = new ImageMessageBody();
			img.remoteUrl = url;
			m.body = img;
			break;
		case VOICE:
			VoiceMessageBody voice = new VoiceMessageBody(j.optInt("length"));
			voice.remoteUrl = url;
			voice.localUrl = url;
			if (context != null) {
				// The clip is played from a local file, as the SDK downloads it on arrival.
				File local = new File(context.getCacheDir(), "easemob/voice/" + m.msgId.replaceAll("[^A-Za-z0-9._-]", "_") + ".amr");
				try {
					if (!local.isFile()) {
						ChatHttp.download(url, local);
					}
					voice.localUrl = local.getAbsolutePath();
				} catch (Exception e) {
					// stays playable from its URL
				}
			}
			m.body = voice;
			break;
		}
		return m;
	}

	private void broadcast(EMMessage m) {
		final Context ctx = context;
		if (ctx == null) {
			return;
		}
		final Intent intent = new Intent(NEW_MESSAGE_ACTION);
		intent.setPackage(ctx.getPackageName());
		intent.putExtra("msgid", m.msgId);
		intent.putExtra("from", m.from);
		intent.putExtra("to", m.to);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ctx.sendBroadcast(intent);
			}
		});
	}

	SharedPreferences prefs() {
		return context == null ? null : context.getSharedPreferences("easemob_login", Context.MODE_PRIVATE);
	}
}
