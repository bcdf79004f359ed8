/*
 * The backend stand-in's memory: seeded from seed.json beside this file, changed by the requests
 * (registrations, favourites, profile edits, chat messages...). Not part of the app.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class State {
	public final List<JSONObject> users = new ArrayList<>();
	/** Chat groups: group_id, group_name, owner, members (array of h_username). */
	public final List<JSONObject> groups = new ArrayList<>();

	public static State seeded() throws IOException {
		State s = new State();
		JSONObject seed;
		try (InputStream in = State.class.getResourceAsStream("seed.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		for (Object u : seed.getJSONArray("users")) {
			s.users.add((JSONObject) u);
		}
		for (Object g : seed.getJSONArray("groups")) {
			s.groups.add((JSONObject) g);
		}
		return s;
	}

	/** The user whose field {@code field} equals {@code value}, or null. */
	public JSONObject user(String field, String value) {
		for (JSONObject u : users) {
			if (value != null && value.equals(u.getString(field))) {
				return u;
			}
		}
		return null;
	}
}
