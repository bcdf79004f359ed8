/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMGroupManager: the groups of the logged-in
 * chat user, fetched from the chat server stand-in and kept in memory.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();
	final Map<String, EMGroup> groups = new ConcurrentHashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** Groups are kept in memory only, so they are fetched again, on a background thread. */
	public void loadAllGroups() {
		new Thread("chat-groups") {
			@Override
			public void run() {
				try {
					fetchGroups();
				} catch (EaseMobException e) {
					// the groups stay as they were
				}
			}
		}.start();
	}

	/** Fetches on a background thread; the callback runs on the main thread (its callers start HTTP requests from it). */
	public void asyncGetGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("chat-groups") {
			@Override
			public void run() {
				try {
					final List<EMGroup> list = fetchGroups();
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(list);
						}
					});
				} catch (final ChatHttp.Failure f) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(f.code, f.getMessage());
						}
					});
				}
			}
		}.start();
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		return new EMGroup((JSONObject) ChatHttp.post("group", ChatHttp.fields("group_id", groupId), null));
	}

	public void createOrUpdateLocalGroup(EMGroup group) {
		groups.put(group.getGroupId(), group);
	}

	public List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups.values());
	}

	private List<EMGroup> fetchGroups() throws ChatHttp.Failure {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new ChatHttp.Failure(-1, "not logged in");
		}
		JSONArray a = (JSONArray) ChatHttp.post("groups", ChatHttp.fields("user", user), null);
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (int i = 0; i < a.length(); i++) {
			list.add(new EMGroup(a.optJSONObject(i)));
		}
		groups.clear();
		for (EMGroup g : list) {
			groups.put(g.getGroupId(), g);
		}
		return list;
	}
}
