/*
 * Backend stand-in: routes of the old host 203.0.113.10:8080 (paths /tmb/...) as UserDao, CourseDao,
 * BannerDao, GroupDao, TeacherDao, TypeDao and StudyRecordDao call them. Not part of the app.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.me;
import static backend.Backend.need;
import static backend.Backend.ok;
import static backend.Backend.on;
import static backend.Backend.pub;
import static backend.Backend.self;
import static backend.Backend.session;
import static backend.CourseRoutes.after;
import static backend.CourseRoutes.course;
import static backend.CourseRoutes.views;
import static backend.UserRoutes.byLogin;
import static backend.UserRoutes.checked;
import static backend.UserRoutes.signIn;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

final class OldApiRoutes {
	private OldApiRoutes() {
	}

	static void install(BackendServer server, State s) {
		on(server, s, "/tmb/user/login", r -> {
			if ("2".equals(r.get("type"))) {
				JSONObject u = s.user("open_id", need(r, "oauthid", "缺少授权信息"));
				if (u == null) {
					throw fail(-2, "账号未绑定");
				}
				return ok("登录成功", signIn(u));
			}
			String id = "1".equals(r.get("type")) ? r.get("uname") : r.get("uphone");
			if (id == null || id.isEmpty()) {
				throw fail(1, "请输入账号");
			}
			return ok("登录成功", signIn(checked(s, id, r.get("password"))));
		});
		on(server, s, "/tmb/user/hasReg", r -> {
			JSONObject d = new JSONObject(true);
			d.put("result", s.user("phone", need(r, "uphone", "请输入手机号")) != null);
			return ok(d);
		});
		on(server, s, "/tmb/user/reg", r -> {
			String phone = need(r, "uphone", "请输入手机号");
			String name = need(r, "uname", "请输入用户名");
			if (s.user("phone", phone) != null) {
				throw fail(5, "该手机号已注册");
			}
			if (s.user("account", name) != null) {
				throw fail(5, "该用户名已被使用");
			}
			JSONObject u = UserRoutes.newUser(s, phone, need(r, "password", "请输入密码"), name);
			u.put("account", name);
			if (r.get("oauthid") != null && !r.get("oauthid").isEmpty()) {
				u.put("open_id", r.get("oauthid"));
				u.put("bind_from", r.get("oauthtype"));
			}
			return ok("注册成功", signIn(u));
		});
		on(server, s, "/tmb/user/get", r -> {
			JSONObject u = me(s, r);
			String key = r.get("frdkey") != null ? r.get("frdkey") : r.get("userkey");
			JSONObject o = s.user("userkey", key);
			if (o == null) {
				throw fail(404, "用户不存在");
			}
			return ok(o == u ? self(u) : pub(o));
		});
		on(server, s, "/tmb/user/resetPwd", r -> {
			JSONObject u = byLogin(s, need(r, "uphone", "请输入手机号或邮箱"));
			if (u == null) {
				throw fail(2, "账号不存在");
			}
			u.put("password", need(r, "password", "请输入新密码"));
			u.remove("scode");
			return ok("密码已重置", "");
		});
		on(server, s, "/tmb/user/changePwd", r -> {
			JSONObject u = checked(s, need(r, "uphone", "请输入手机号或邮箱"), r.get("password"));
			u.put("password", need(r, "newpassword", "请输入新密码"));
			return ok("密码修改成功", signIn(u));
		});
		on(server, s, "/tmb/banner/get", r -> {
			session(s, r);
			return ok(CourseRoutes.banners(s, r.get("pos")));
		});
		on(server, s, "/tmb/course/getCorrelation", r -> {
			JSONObject u = session(s, r);
			return ok(views(s, after(CourseRoutes.related(s, course(s, r.get("courseid"))), r), u));
		});
		on(server, s, "/tmb/course/getVideoUrl", r -> {
			session(s, r);
			return ok(CourseRoutes.videoUrl(course(s, r.get("courseid"))));
		});
		on(server, s, "/tmb/course/getKeyWords", r -> {
			session(s, r);
			List<String> words = new ArrayList<>();
			for (JSONObject c : s.courses) {
				if (!words.contains(c.getString("catename"))) {
					words.add(c.getString("catename"));
				}
			}
			return ok(words);
		});
		on(server, s, "/tmb/course/search", r -> {
			JSONObject u = session(s, r);
			List<String> ids = new ArrayList<>();
			for (JSONObject c0 : s.categories) {
				subtree(c0, need(r, "cateid", "请选择分类"), false, ids);
			}
			List<JSONObject> hits = new ArrayList<>();
			for (JSONObject c : s.courses) {
				if (ids.contains(c.getString("cateid"))) {
					hits.add(c);
				}
			}
			return ok(views(s, hits, u));
		});
		on(server, s, "/tmb/category/getAll", r -> {
			session(s, r);
			return ok(s.categories);
		});
		on(server, s, "/tmb/category/getLevel", r -> {
			session(s, r);
			int level = Backend.num(r.get("catelevel"), 0);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c0 : s.categories) {
				level(c0, 0, level, out);
			}
			return ok(out);
		});
		on(server, s, "/tmb/group/getInfo", r -> {
			session(s, r);
			return ok(group(s, need(r, "groupkey", "缺少群组")));
		});
		on(server, s, "/tmb/group/getUser", r -> {
			session(s, r);
			List<JSONObject> out = new ArrayList<>();
			for (Object m : group(s, need(r, "username", "缺少群组")).getJSONArray("members")) {
				JSONObject u = s.user("h_username", (String) m);
				if (u != null) {
					out.add(pub(u));
				}
			}
			return ok(out);
		});
		on(server, s, "/tmb/learn/setHistory", r -> {
			me(s, r);
			s.log.add(new HashMap<>(r.params));
			return ok("");
		});
		on(server, s, "/tmb/teacher/getList", r -> {
			session(s, r);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject t : s.teachers) {
				out.add(pub(t));
			}
			return ok(out);
		});
		on(server, s, "/tmb/teacher/get", r -> {
			session(s, r);
			return ok(pub(teacher(s, r.get("teakey"))));
		});
		on(server, s, "/tmb/teacher/getCourse", r -> {
			JSONObject u = session(s, r);
			String key = teacher(s, r.get("teakey")).getString("userkey");
			List<JSONObject> own = new ArrayList<>();
			for (JSONObject c : s.courses) {
				if (c.getString("authorkey").equals(key)) {
					own.add(c);
				}
			}
			return ok(views(s, after(own, r), u));
		});
		on(server, s, "/tmb/getToken", r -> {
			need(r, "uphone", "请输入手机号");
			JSONObject d = new JSONObject(true);
			d.put("token", UUID.randomUUID().toString());
			return ok(d);
		});
	}

	private static JSONObject teacher(State s, String key) throws Backend.Reply {
		JSONObject t = key == null ? null : s.teacher(key);
		if (t == null) {
			throw fail(404, "讲师不存在");
		}
		return t;
	}

	private static JSONObject group(State s, String id) throws Backend.Reply {
		for (JSONObject g : s.groups) {
			if (g.getString("group_id").equals(id)) {
				return g;
			}
		}
		throw fail(404, "群组不存在");
	}

	/** Adds the ids of the category {@code id} and all below it. */
	private static void subtree(JSONObject c, String id, boolean in, List<String> ids) {
		in = in || String.valueOf(c.getLongValue("cateid")).equals(id);
		if (in) {
			ids.add(String.valueOf(c.getLongValue("cateid")));
		}
		for (String k : new String[] {"level1", "level2"}) {
			if (c.getJSONArray(k) != null) {
				for (Object o : c.getJSONArray(k)) {
					subtree((JSONObject) o, id, in, ids);
				}
			}
		}
	}

	/** The categories of level {@code want}, without their children. */
	private static void level(JSONObject c, int at, int want, List<JSONObject> out) {
		if (at == want) {
			JSONObject o = new JSONObject(true);
			o.putAll(c);
			o.remove("level1");
			o.remove("level2");
			out.add(o);
			return;
		}
		if (c.getJSONArray("level" + (at + 1)) != null) {
			for (Object o : c.getJSONArray("level" + (at + 1))) {
				level((JSONObject) o, at + 1, want, out);
			}
		}
	}
}
