/*
 * Backend stand-in: app.courses.example routes (/course, /search, /favorite, /system/tmbFocus,
 * /group, /message) as CourseDao, CollectDao, BannerDao, GroupDao and MessageDao call them. Not part of the app.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.me;
import static backend.Backend.need;
import static backend.Backend.num;
import static backend.Backend.ok;
import static backend.Backend.on;
import static backend.Backend.page;
import static backend.Backend.session;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CourseRoutes {
	private CourseRoutes() {
	}

	/** A copy of the course as the user sees it (is_favorite, related_number). */
	static JSONObject view(State s, JSONObject c, JSONObject user) {
		JSONObject o = new JSONObject(true);
		o.putAll(c);
		o.put("is_favorite", user != null && favorite(s, user, c.getString("course_id")) != null ? "1" : "0");
		o.put("related_number", String.valueOf(related(s, c).size()));
		return o;
	}

	static List<JSONObject> views(State s, List<JSONObject> list, JSONObject user) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : list) {
			out.add(view(s, c, user));
		}
		return out;
	}

	/** Courses of the same level-2 category, then of the same teacher. */
	static List<JSONObject> related(State s, JSONObject c) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : s.courses) {
			if (o != c && o.getString("cateid").equals(c.getString("cateid"))) {
				out.add(o);
			}
		}
		for (JSONObject o : s.courses) {
			if (o != c && !out.contains(o) && o.getString("authorkey").equals(c.getString("authorkey"))) {
				out.add(o);
			}
		}
		return out;
	}

	/** The next "length" (default 10) items after the course whose id is "startid" (all from the first without one). */
	static List<JSONObject> after(List<JSONObject> list, BackendServer.Request r) {
		int from = 0;
		String start = r.get("startid");
		for (int i = 0; start != null && i < list.size(); i++) {
			if (list.get(i).getString("course_id").equals(start)) {
				from = i + 1;
			}
		}
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + num(r.get("length"), 10))));
	}

	static JSONObject course(State s, String id) throws Backend.Reply {
		JSONObject c = id == null ? null : s.course(id.trim());
		if (c == null) {
			throw fail(404, "课程不存在");
		}
		return c;
	}

	static JSONObject favorite(State s, JSONObject user, String courseId) {
		for (JSONObject f : s.favorites) {
			if (f.getString("userid").equals(user.getString("userid")) && f.getString("course_id").equals(courseId)) {
				return f;
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	@SuppressWarnings("unchecked")
	static void install(BackendServer server, State s) {
		on(server, s, "/course/tmbCourseList", r -> {
			JSONObject u = session(s, r);
			if (r.get("count") == null && r.get("length") != null) {
				return ok(views(s, after(s.courses, r), u)); // CourseDao.getList
			}
			Object p = page(s.courses, r, 20);
			return ok(p instanceof List ? views(s, (List<JSONObject>) p, u) : p);
		});
		on(server, s, "/course/tmbCourseInfo", r -> ok(view(s, course(s, r.get("course_id")), session(s, r))));
		on(server, s, "/course/tmbRelatedCourse", r -> {
			JSONObject u = session(s, r);
			return ok(views(s, related(s, course(s, r.get("course_id"))), u));
		});
		on(server, s, "/course/tmbVideo", r -> {
			session(s, r);
			return ok(videoUrl(course(s, r.get("course_id"))));
		});
		on(server, s, "/search/tmbCourse", r -> {
			JSONObject u = session(s, r);
			String kw = need(r, "keywords", "请输入搜索内容").toLowerCase();
			String field = "2".equals(r.get("type_id")) ? "teacher_name" : "course_name";
			List<JSONObject> hits = new ArrayList<>();
			for (JSONObject c : s.courses) {
				if (c.getString(field).toLowerCase().contains(kw)) {
					hits.add(c);
				}
			}
			Object p = page(hits, r, 20);
			JSONObject d = new JSONObject(true);
			d.put("count", hits.size());
			d.put("list", p instanceof List ? views(s, (List<JSONObject>) p, u) : new ArrayList<>());
			return ok(d);
		});
		on(server, s, "/favorite/tmbOperation", r -> {
			JSONObject u = me(s, r);
			JSONObject c = course(s, r.get("course_id"));
			String flag = need(r, "flag", "缺少操作类型");
			JSONObject f = favorite(s, u, c.getString("course_id"));
			JSONObject d = new JSONObject(true);
			d.put("course_id", c.get("course_id"));
			d.put("result", true);
			if ("1".equals(flag)) {
				if (f == null) {
					f = new JSONObject(true);
					f.put("favorite_id", String.valueOf(++s.nextId));
					f.put("userid", u.get("userid"));
					f.put("course_id", c.get("course_id"));
					f.put("create_time", now());
					s.favorites.add(0, f);
				}
				d.put("is_favorite", "1");
				d.put("favorite_id", f.get("favorite_id"));
				return ok("收藏成功", d);
			}
			if (!"0".equals(flag)) {
				throw fail(1, "操作类型无效");
			}
			s.favorites.remove(f);
			d.put("is_favorite", "0");
			return ok("已取消收藏", d);
		});
		on(server, s, "/favorite/tmbList", r -> {
			JSONObject u = me(s, r);
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject f : s.favorites) {
				if (f.getString("userid").equals(u.getString("userid"))) {
					JSONObject c = s.course(f.getString("course_id"));
					JSONObject o = new JSONObject(true);
					o.putAll(f);
					o.put("course_name", c.get("course_name"));
					o.put("img_url", c.get("img_url"));
					o.put("teacher_name", c.get("teacher_name"));
					mine.add(o);
				}
			}
			return ok(page(mine, r, 20));
		});
		on(server, s, "/favorite/tmbBatch", r -> {
			JSONObject u = me(s, r);
			List<String> ids = new ArrayList<>();
			for (String id : need(r, "favorite_id", "请选择要取消的收藏").split(",")) {
				ids.add(id.trim());
			}
			int before = s.favorites.size();
			s.favorites.removeIf(f -> f.getString("userid").equals(u.getString("userid")) && ids.contains(f.getString("favorite_id")));
			if (before == s.favorites.size()) {
				throw fail(404, "收藏不存在");
			}
			return ok("已取消收藏", "");
		});
		on(server, s, "/system/tmbFocus", r -> {
			session(s, r);
			return ok(banners(s, r.get("pos")));
		});
		on(server, s, "/group/list", r -> {
			session(s, r);
			List<String> ids = Arrays.asList(need(r, "group_id", "缺少群组").split(","));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject g : s.groups) {
				if (ids.contains(g.getString("group_id"))) {
					JSONObject o = new JSONObject(true);
					o.put("group_id", g.get("group_id"));
					o.put("group_name", g.get("group_name"));
					o.put("owner", g.get("owner"));
					out.add(o);
				}
			}
			return ok(out);
		});
		on(server, s, "/group/tmbGroupInOutLog", r -> {
			me(s, r);
			need(r, "group_id", "缺少群组");
			s.log.add(new HashMap<>(r.params));
			return ok("");
		});
		on(server, s, "/message/tmbList", r -> {
			JSONObject u = me(s, r);
			List<JSONObject> all = new ArrayList<>(s.messages);
			all.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
			Object p = page(all, r, 20);
			if (p instanceof List) {
				for (Object m : (List<?>) p) {
					s.readMessages.add(u.getString("userid") + ":" + ((JSONObject) m).getString("message_id"));
				}
			}
			return ok(p);
		});
		on(server, s, "/message/tmbNewMessageCount", r -> {
			JSONObject u = me(s, r);
			int n = 0;
			for (JSONObject m : s.messages) {
				n += s.readMessages.contains(u.getString("userid") + ":" + m.getString("message_id")) ? 0 : 1;
			}
			Map<String, String> d = new HashMap<>();
			d.put("count", String.valueOf(n));
			return ok(d);
		});
	}

	static List<JSONObject> banners(State s, String pos) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject b : s.banners) {
			if (pos == null || pos.equals(b.getString("pos"))) {
				out.add(b);
			}
		}
		return out;
	}

	/** A course's video address under both field names its callers read (VideoUrl). */
	static JSONObject videoUrl(JSONObject course) {
		JSONObject d = new JSONObject(true);
		d.put("video_url", course.get("videourl"));
		d.put("videourl", course.get("videourl"));
		return d;
	}
}
