/*
 * Stand-in for the Easemob chat cloud: the server side of the com.easemob stand-in, installed in
 * the backend replacement under http://chat.example/chat/... Chat login with the users'
 * h_username/h_password, their groups and members, messages kept in memory (with the image and
 * voice files they carry), friend invitations and the friends they make. A group check-in (command
 * "CheckIn") reaches only the members whose group-hello switch (group_msg_receive_status) is not "0"
 * when it is sent. Each chat login gets a session; a call that carries a session which a newer login
 * of the same account has replaced is refused with code 11 (signed in elsewhere). Not part of the app.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatRoutes {
	private final State state;
	/** Every message in the order the server took it. */
	private final List<JSONObject> messages = new ArrayList<>();
	/** Sessions handed out, with their chat user, and each user's newest one. */
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, String> newest = new HashMap<>();
	/** Per check-in message, the members whose group-hello switch was off when it was sent. */
	private final Map<String, Set<String>> quiet = new HashMap<>();
	/** Per chat user, the ids of the messages already handed to them. */
	private final Map<String, Set<String>> delivered = new HashMap<>();
	/** The files messages carry, by id. */
	private final List<byte[]> files = new ArrayList<>();
	/** Invitations: from, to, reason, status (pending, accepted, refused), told_to, told_from. */
	private final List<JSONObject> invitations = new ArrayList<>();
	/** Friend pairs, each stored both ways. */
	private final Map<String, Set<String>> friends = new HashMap<>();

	private ChatRoutes(State state) {
		this.state = state;
	}

	public static void install(BackendServer server, State state) {
		ChatRoutes c = new ChatRoutes(state);
		server.route("/chat/login", r -> c.call(r, () -> c.login(r)));
		server.route("/chat/groups", r -> c.call(r, () -> c.groups(r)));
		server.route("/chat/group", r -> c.call(r, () -> c.group(r)));
		server.route("/chat/send", r -> c.call(r, () -> c.send(r)));
		server.route("/chat/poll", r -> c.call(r, () -> c.poll(r)));
		server.route("/chat/history", r -> c.call(r, () -> c.history(r)));
		server.route("/chat/file", r -> c.call(r, () -> c.file(r)));
		server.route("/chat/invite", r -> c.call(r, () -> c.invite(r)));
		server.route("/chat/accept", r -> c.call(r, () -> c.answer(r, "accepted")));
		server.route("/chat/refuse", r -> c.call(r, () -> c.answer(r, "refused")));
		server.route("/chat/friends", r -> c.call(r, () -> c.friends(r)));
	}

	/** A refusal that becomes a reply with its code and message. */
	private static final class Refused extends Exception {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private interface Call {
		Object run() throws Refused;
	}

	private synchronized Object call(BackendServer.Request r, Call call) {
		try {
			String session = r.get("session");
			if (session != null && sessions.containsKey(session) && !session.equals(newest.get(sessions.get(session)))) {
				throw new Refused(11, "signed in on another device");
			}
			Object data = call.run();
			if (data instanceof byte[]) {
				return data;
			}
			JSONObject reply = new JSONObject(true);
			reply.put("code", 0);
			reply.put("message", "ok");
			reply.put("data", data);
			return reply.toJSONString();
		} catch (Refused e) {
			JSONObject reply = new JSONObject(true);
			reply.put("code", e.code);
			reply.put("message", e.getMessage());
			reply.put("data", "");
			return reply.toJSONString();
		}
	}

	private Object login(BackendServer.Request r) throws Refused {
		JSONObject u = state.user("h_username", r.get("h_username"));
		if (u == null || !u.getString("h_password").equals(r.get("h_password"))) {
			throw new Refused(1, "wrong chat user name or password");
		}
		String session = java.util.UUID.randomUUID().toString();
		sessions.put(session, r.get("h_username"));
		newest.put(r.get("h_username"), session);
		return session;
	}

	/** The chat user named by the field, who must exist. */
	private String user(BackendServer.Request r, String field) throws Refused {
		String name = r.get(field);
		if (state.user("h_username", name) == null) {
			throw new Refused(2, "no such chat user: " + name);
		}
		return name;
	}

	private JSONObject groupById(String id) throws Refused {
		for (JSONObject g : state.groups) {
			if (g.getString("group_id").equals(id)) {
				return g;
			}
		}
		throw new Refused(3, "no such group: " + id);
	}

	private static boolean member(JSONObject group, String user) {
		return group.getJSONArray("members").contains(user);
	}

	private Object groups(BackendServer.Request r) throws Refused {
		String me = user(r, "user");
		JSONArray out = new JSONArray();
		for (JSONObject g : state.groups) {
			if (member(g, me)) {
				out.add(g);
			}
		}
		return out;
	}

	private Object group(BackendServer.Request r) throws Refused {
		return groupById(r.get("group_id"));
	}

	private Object send(BackendServer.Request r) throws Refused {
		String from = user(r, "from");
		String to = r.get("to");
		String chatType = r.get("chat_type");
		if ("GroupChat".equals(chatType)) {
			if (!member(groupById(to), from)) {
				throw new Refused(4, "not a member of group " + to);
			}
		} else if ("Chat".equals(chatType)) {
			user(r, "to");
		} else {
			throw new Refused(5, "unknown chat_type: " + chatType);
		}
		for (JSONObject m : messages) {
			if (m.getString("msg_id").equals(r.get("msg_id"))) {
				return m;
			}
		}
		JSONObject m = new JSONObject(true);
		m.put("msg_id", r.get("msg_id"));
		m.put("chat_type", chatType);
		m.put("type", r.get("type"));
		m.put("from", from);
		m.put("to", to);
		m.put("time", Long.parseLong(r.get("time")));
		m.put("attrs", r.get("attrs") == null ? new JSONObject() : JSON.parseObject(r.get("attrs")));
		switch (String.valueOf(r.get("type"))) {
		case "TXT":
			m.put("text", r.get("text"));
			break;
		case "CMD":
			m.put("action", r.get("action"));
			if ("CheckIn".equals(r.get("action")) && "GroupChat".equals(chatType)) {
				Set<String> off = new HashSet<>();
				for (Object member : groupById(to).getJSONArray("members")) {
					if ("0".equals(state.user("h_username", (String) member).getString("group_msg_receive_status"))) {
						off.add((String) member);
					}
				}
				quiet.put(m.getString("msg_id"), off);
			}
			break;
		case "VOICE":
			m.put("length", Integer.parseInt(r.get("length")));
			// fall through: a voice clip carries its file as an image does
		case "IMAGE":
			byte[] file = r.files.get("file");
			if (file == null) {
				throw new Refused(6, "no file sent");
			}
			files.add(file);
			m.put("url", "http://chat.example/chat/file?id=" + (files.size() - 1));
			break;
		default:
			throw new Refused(5, "unknown type: " + r.get("type"));
		}
		messages.add(m);
		return m;
	}

	private Set<String> deliveredTo(String user) {
		return delivered.computeIfAbsent(user, k -> new HashSet<>());
	}

	/** Whether the message goes to the user (to them, or to a group they are in), sent by someone else. */
	private boolean receivedBy(JSONObject m, String user) {
		if (m.getString("from").equals(user) || quiet.getOrDefault(m.getString("msg_id"), Set.of()).contains(user)) {
			return false;
		}
		if ("Chat".equals(m.getString("chat_type"))) {
			return m.getString("to").equals(user);
		}
		try {
			return member(groupById(m.getString("to")), user);
		} catch (Refused e) {
			return false;
		}
	}

	/** What the user has not received yet: messages, and with events=1 the invitation news. */
	private Object poll(BackendServer.Request r) throws Refused {
		String me = user(r, "user");
		JSONArray out = new JSONArray();
		for (JSONObject m : messages) {
			if (receivedBy(m, me) && deliveredTo(me).add(m.getString("msg_id"))) {
				out.add(m);
			}
		}
		JSONArray events = new JSONArray();
		if ("1".equals(r.get("events"))) {
			for (JSONObject inv : invitations) {
				if (inv.getString("to").equals(me) && !inv.getBooleanValue("told_to")) {
					inv.put("told_to", true);
					events.add(event("invited", inv.getString("from"), inv.getString("reason")));
				}
				if (inv.getString("from").equals(me) && !"pending".equals(inv.getString("status")) && !inv.getBooleanValue("told_from")) {
					inv.put("told_from", true);
					events.add(event("accepted".equals(inv.getString("status")) ? "agreed" : "refused", inv.getString("to"), null));
				}
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("messages", out);
		data.put("events", events);
		return data;
	}

	private static JSONObject event(String kind, String from, String reason) {
		JSONObject e = new JSONObject(true);
		e.put("kind", kind);
		e.put("from", from);
		e.put("reason", reason);
		return e;
	}

	/** Up to size messages of one conversation before the message "before" (the latest ones without it), oldest first. */
	private Object history(BackendServer.Request r) throws Refused {
		String me = user(r, "user");
		String conv = r.get("conversation");
		long since = r.get("since") == null ? 0 : Long.parseLong(r.get("since"));
		List<JSONObject> in = new ArrayList<>();
		for (JSONObject m : messages) {
			if (m.getString("msg_id").equals(r.get("before"))) {
				break;
			}
			boolean mine = m.getString("from").equals(me);
			boolean ofConv = "GroupChat".equals(m.getString("chat_type"))
					? m.getString("to").equals(conv) && (mine || receivedBy(m, me))
					: mine ? m.getString("to").equals(conv) : m.getString("from").equals(conv) && m.getString("to").equals(me);
			// what the user has not received yet comes through the poll, as new
			if (ofConv && m.getLongValue("time") >= since && (mine || deliveredTo(me).contains(m.getString("msg_id")))) {
				in.add(m);
			}
		}
		int size = Integer.parseInt(r.get("size"));
		return new JSONArray(new ArrayList<Object>(in.subList(Math.max(0, in.size() - size), in.size())));
	}

	private Object file(BackendServer.Request r) throws Refused {
		try {
			return files.get(Integer.parseInt(r.get("id")));
		} catch (RuntimeException e) {
			throw new Refused(7, "no such file");
		}
	}

	private Set<String> friendsOf(String user) {
		return friends.computeIfAbsent(user, k -> new HashSet<>());
	}

	private Object invite(BackendServer.Request r) throws Refused {
		String me = user(r, "user");
		String to = user(r, "to");
		if (me.equals(to) || friendsOf(me).contains(to)) {
			throw new Refused(8, "already friends");
		}
		invitations.removeIf(inv -> inv.getString("from").equals(me) && inv.getString("to").equals(to));
		JSONObject inv = new JSONObject(true);
		inv.put("from", me);
		inv.put("to", to);
		inv.put("reason", r.get("reason"));
		inv.put("status", "pending");
		invitations.add(inv);
		return "";
	}

	/** The user accepts or refuses the pending invitation from "from". */
	private Object answer(BackendServer.Request r, String status) throws Refused {
		String me = user(r, "user");
		String from = r.get("from");
		for (JSONObject inv : invitations) {
			if (inv.getString("from").equals(from) && inv.getString("to").equals(me) && "pending".equals(inv.getString("status"))) {
				inv.put("status", status);
				if ("accepted".equals(status)) {
					friendsOf(me).add(from);
					friendsOf(from).add(me);
				}
				return "";
			}
		}
		throw new Refused(9, "no invitation from " + from);
	}

	private Object friends(BackendServer.Request r) throws Refused {
		return new JSONArray(new ArrayList<Object>(friendsOf(user(r, "user"))));
	}
}
