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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class State {
	public final List<JSONObject> users = new ArrayList<>();
	/** Chat groups: group_id, group_name, owner, members (array of h_username). */
	public final List<JSONObject> groups = new ArrayList<>();

	/** Courses with both field families (old: courseid, title, coverpage...; new: course_id, course_name...). */
	public final List<JSONObject> courses = new ArrayList<>();
	/** Teachers as the app's User objects: userkey, nick, head_img, position, teacher_level. */
	public final List<JSONObject> teachers = new ArrayList<>();
	/** Category tree as CateLevel0 reads it (level1 -> level2 children). */
	public final List<JSONObject> categories = new ArrayList<>();
	public final List<JSONObject> banners = new ArrayList<>();
	public final List<JSONObject> messages = new ArrayList<>();
	/** Favourites: favorite_id, userid, course_id, create_time. */
	public final List<JSONObject> favorites = new ArrayList<>();
	/** What the server "sent": SMS codes ({phone, code, type_id}) and mails ({email, text}); the SMS gateway's stand-in. */
	public final List<JSONObject> outbox = Collections.synchronizedList(new ArrayList<>());
	public final List<JSONObject> feedback = new ArrayList<>();
	/** Other writes kept as they came (study records, group in/out logs). */
	public final List<Map<String, String>> log = new ArrayList<>();
	/** Uploaded files by path, served back by their URL. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** "userid:message_id" of the system messages a user has listed. */
	public final Set<String> readMessages = new HashSet<>();
	public JSONObject appVersion;
	int nextId = 9000;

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
		s.seedContent(seed);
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

	/** Tests only: makes the user a member (user_role "9", is_valid "1"). Nothing else in the server does this. */
	public synchronized void makeMember(String userid) {
		JSONObject u = user("userid", userid);
		u.put("user_role", "9");
		u.put("is_valid", "1");
	}

	/** The last SMS code sent to {@code phone}, or null. */
	public String lastCode(String phone) {
		synchronized (outbox) {
			for (int i = outbox.size() - 1; i >= 0; i--) {
				if (phone.equals(outbox.get(i).getString("phone"))) {
					return outbox.get(i).getString("code");
				}
			}
		}
		return null;
	}

	public JSONObject course(String id) {
		for (JSONObject c : courses) {
			if (c.getString("course_id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	public JSONObject teacher(String userkey) {
		for (JSONObject t : teachers) {
			if (t.getString("userkey").equals(userkey)) {
				return t;
			}
		}
		return null;
	}

	/** Expands the compact seed: teachers, category tree, courses ([id, name, teacher, cateid]), banners, messages. */
	private void seedContent(JSONObject seed) {
		for (Object o : seed.getJSONArray("teachers")) {
			JSONObject t = (JSONObject) o;
			t.put("head_img", "http://cdn.example/teacher/" + t.getString("userkey") + ".jpg");
			teachers.add(t);
		}
		Map<Long, JSONObject> cates = new HashMap<>();
		for (Object o : seed.getJSONArray("categories")) {
			categories.add(cate((JSONObject) o, 0, 0L, "", cates));
		}
		for (Object o : seed.getJSONArray("courses")) {
			com.alibaba.fastjson.JSONArray a = (com.alibaba.fastjson.JSONArray) o;
			long id = a.getLongValue(0);
			String name = a.getString(1);
			JSONObject t = teacher(a.getString(2));
			JSONObject cate = cates.get(a.getLong(3));
			JSONObject c = new JSONObject(true);
			c.put("course_id", String.valueOf(id));
			c.put("courseid", id);
			c.put("course_name", name);
			c.put("course_title", name);
			c.put("title", name);
			c.put("img_url", "http://cdn.example/course/" + id + ".jpg");
			c.put("coverpage", c.get("img_url"));
			c.put("teacher_name", t.getString("nick"));
			c.put("author", t.getString("nick"));
			c.put("authorkey", t.getString("userkey"));
			c.put("teacher_level", t.getString("teacher_level"));
			c.put("desc", "《" + name + "》由" + t.getString("nick") + "主讲，属于「" + cate.getString("catename") + "」分类。");
			c.put("detail", c.get("desc"));
			c.put("share_url", "http://app.courses.example/share/course/" + id);
			c.put("cateid", String.valueOf(cate.getLong("cateid")));
			c.put("catename", cate.getString("catename"));
			c.put("videourl", "http://cdn.example/video/" + id + ".mp4");
			c.put("releasedate", 1714521600000L + id * 3600000L);
			courses.add(c);
		}
		for (Object o : seed.getJSONArray("banners")) {
			JSONObject b = (JSONObject) o;
			b.put("img_url", "http://cdn.example/banner/" + b.getString("course_id") + ".jpg");
			banners.add(b);
		}
		for (Object o : seed.getJSONArray("messages")) {
			messages.add((JSONObject) o);
		}
		appVersion = seed.getJSONObject("app_version");
	}

	private static JSONObject cate(JSONObject c, int level, long parent, String path, Map<Long, JSONObject> all) {
		String child = "level" + (level + 1);
		long id = c.getLongValue("cateid");
		c.put("catelevel", level);
		c.put("parentid", parent);
		c.put("catepath", path + id);
		com.alibaba.fastjson.JSONArray kids = c.getJSONArray(child);
		c.put("childcnt", kids == null ? 0 : kids.size());
		if (kids != null) {
			for (Object k : kids) {
				cate((JSONObject) k, level + 1, id, path + id + ",", all);
			}
		}
		all.put(id, c);
		return c;
	}
}
