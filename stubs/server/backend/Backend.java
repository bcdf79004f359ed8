/*
 * Backend stand-in: starts the loopback BackendServer with every route the app's DAOs call
 * (hosts 203.0.113.10:8080/tmb, app.courses.example, api.example, cdn.example media, chat).
 * Answers are computed from an in-memory State seeded from seed.json. Not part of the app.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Backend {
	private static volatile State state;

	private Backend() {
	}

	private static BackendServer running;

	/** Starts a server with a fresh State and all routes; the proxy properties point at it. */
	public static BackendServer start() {
		try {
			BackendServer server = BackendServer.start();
			install(server, State.seeded());
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** One server for the whole run (the app's HTTP client keeps the proxy it was given first). */
	public static synchronized BackendServer startOnce() {
		if (running == null) {
			running = start();
		}
		return running;
	}

	/** Gives the running server a fresh State seeded anew, so each test starts from the seed. */
	public static synchronized void reset() throws IOException {
		install(running, State.seeded());
	}

	private static void install(BackendServer server, State s) {
		state = s;
		UserRoutes.install(server, s);
		CourseRoutes.install(server, s);
		OldApiRoutes.install(server, s);
		server.route("*", req -> media(s, req.path));
		ChatRoutes.install(server, s);
	}

	/** The State of the server last started (tests read the outbox or make a member through it). */
	public static State state() {
		return state;
	}

	/** The last SMS code the server "sent" to {@code phone}. */
	public static String lastCode(String phone) {
		return state.lastCode(phone);
	}

	/** An answer other than success: thrown by a route, written as its JSON text. */
	static final class Reply extends Exception {
		final String text;

		Reply(int code, String message) {
			super(message, null, false, false);
			text = reply(code, message, "");
		}
	}

	/** Adds a route whose handling is serialized on the state and whose Reply becomes the answer. */
	static void on(BackendServer server, State s, String path, BackendServer.Route route) {
		server.route(path, req -> {
			synchronized (s) {
				try {
					return route.handle(req);
				} catch (Reply r) {
					return r.text;
				}
			}
		});
	}

	static String reply(int code, String message, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("message", message);
		o.put("data", data);
		return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
	}

	static String ok(Object data) {
		return reply(0, "成功", data);
	}

	static String ok(String message, Object data) {
		return reply(0, message, data);
	}

	static Reply fail(int code, String message) {
		return new Reply(code, message);
	}

	/** The signed-in user the request names by userid/scode; null for a guest (no userid); -1 when the scode is not the user's current one. */
	static JSONObject session(State s, BackendServer.Request r) throws Reply {
		String id = r.get("userid");
		if (id == null || id.isEmpty()) {
			return null;
		}
		JSONObject u = s.user("userid", id);
		if (u == null || u.getString("scode") == null || !u.getString("scode").equals(r.get("scode"))) {
			throw fail(-1, "登录已失效，请重新登录");
		}
		return u;
	}

	/** Like session, but a guest gets an error. */
	static JSONObject me(State s, BackendServer.Request r) throws Reply {
		JSONObject u = session(s, r);
		if (u == null) {
			throw fail(1, "请先登录");
		}
		return u;
	}

	static String need(BackendServer.Request r, String name, String message) throws Reply {
		String v = r.get(name);
		if (v == null || v.trim().isEmpty()) {
			throw fail(1, message);
		}
		return v.trim();
	}

	static int num(String v, int def) {
		try {
			return v == null ? def : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Page {@code page} (from 1) of {@code count} items, or "" past the end (JsonData.hasNoMore). */
	static Object page(List<?> all, BackendServer.Request r, int defCount) {
		int count = Math.max(1, num(r.get("count"), defCount));
		int from = (Math.max(1, num(r.get("page"), 1)) - 1) * count;
		return from >= all.size() ? "" : new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
	}

	/** A user as others may see it: no password, scode or chat password. */
	static JSONObject pub(JSONObject u) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] {"userid", "userkey", "nick", "head_img", "company", "position", "h_username", "teacher_level"}) {
			if (u.containsKey(k)) {
				o.put(k, u.get(k));
			}
		}
		return o;
	}

	/** A user as the user itself gets it (with scode and chat login), without the password. */
	static JSONObject self(JSONObject u) {
		JSONObject o = new JSONObject(true);
		o.putAll(u);
		o.remove("password");
		return o;
	}

	/** Media under cdn.example: uploads as stored, a small PNG for .jpg/.png, a small file for .mp4; null (404) else. */
	static Object media(State s, String path) throws IOException {
		synchronized (s) {
			if (s.files.containsKey(path)) {
				return s.files.get(path);
			}
		}
		String p = path.toLowerCase();
		if (p.endsWith(".jpg") || p.endsWith(".png")) {
			return png(path.hashCode() & 0xffffff);
		}
		if (p.endsWith(".mp4")) {
			byte[] b = new byte[48 * 1024];
			byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
			System.arraycopy(head, 0, b, 0, head.length);
			for (int i = head.length; i < b.length; i++) {
				b[i] = (byte) (i * 31 + path.length());
			}
			return b;
		}
		return null;
	}

	/** A 32x32 solid PNG of colour rgb. */
	static byte[] png(int rgb) throws IOException {
		int w = 32;
		byte[] raw = new byte[w * (1 + w * 3)];
		for (int y = 0, i = 0; y < w; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		int n = d.deflate(buf);
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put(new byte[3]).array());
		chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
