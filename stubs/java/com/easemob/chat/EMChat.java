/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMChat: the SDK's start (it keeps the
 * application context and logs the saved chat account back in) and the logged-in check.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		EMChatManager manager = EMChatManager.getInstance();
		manager.context = context.getApplicationContext();
		SharedPreferences p = manager.prefs();
		String user = p.getString("user", null);
		if (user != null && !manager.isLoggedIn()) {
			manager.loggedIn(user, null, p.getString("session", null));
		}
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().isLoggedIn();
	}
}
