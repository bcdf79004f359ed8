/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMGroup: a chat group as the chat server
 * stand-in describes it (id, name, member chat user names).
 */
package com.easemob.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final List<String> members = new ArrayList<String>();

	EMGroup(JSONObject j) {
		groupId = j.optString("group_id");
		groupName = j.optString("group_name");
		JSONArray m = j.optJSONArray("members");
		for (int i = 0; m != null && i < m.length(); i++) {
			members.add(m.optString(i));
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<String> getMembers() {
		return members;
	}
}
