/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMContactManager: friend invitations sent
 * through the chat server stand-in, the friends they made, and the listener for invitation events.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();
	volatile EMContactListener listener;

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	public void addContact(String username, String reason) throws EaseMobException {
		ChatHttp.post("invite", ChatHttp.fields("user", EMChatManager.getInstance().getCurrentUser(), "to", username,
				"reason", reason), null);
	}

	public List<String> getContactUserNames() throws EaseMobException {
		JSONArray a = (JSONArray) ChatHttp.post("friends", ChatHttp.fields("user", EMChatManager.getInstance().getCurrentUser()), null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++) {
			names.add(a.optString(i));
		}
		return names;
	}

	public void setContactListener(EMContactListener listener) {
		this.listener = listener;
	}
}
