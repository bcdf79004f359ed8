/*
 * Backend stand-in: account routes of api.example (/user/..., /system/tmbCheckNew) and
 * app.courses.example's /user/tmbGetGroupShareInfo, as UserDao and GroupDao call them. Not part of the app.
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

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

final class UserRoutes {
	private static final Random RANDOM = new Random();

	private UserRoutes() {
	}

	/** The user whose phone, email or account is {@code id}. */
	static JSONObject byLogin(State s, String id) {
		JSONObject u = s.user("phone", id);
		if (u == null) {
			u = s.user("email", id);
		}
		return u != null ? u : s.user("account", id);
	}

	/** Starts a new session: a fresh scode (the old one stops working); the user as it sees itself. */
	static JSONObject signIn(JSONObject u) {
		u.put("scode", UUID.randomUUID().toString().replace("-", ""));
		return self(u);
	}

	static JSONObject checked(State s, String loginid, String pwd) throws Backend.Reply {
		JSONObject u = byLogin(s, loginid);
		if (u == null) {
			throw fail(2, "账号不存在");
		}
		if (!u.getString("password").equals(pwd)) {
			throw fail(3, "密码错误");
		}
		return u;
	}

	static JSONObject newUser(State s, String phone, String pwd, String nick) {
		String id = String.valueOf(++s.nextId);
		JSONObject u = new JSONObject(true);
		u.put("userid", id);
		u.put("userkey", "u" + id);
		u.put("phone", phone);
		u.put("password", pwd);
		u.put("nick", nick);
		u.put("head_img", "http://cdn.example/head/default.jpg");
		u.put("h_username", "u" + id);
		u.put("h_password", "hx-" + UUID.randomUUID().toString().substring(0, 8));
		u.put("user_role", "1");
		u.put("is_valid", "1");
		s.users.add(u);
		return u;
	}

	/** Consumes the last code sent to phone; false if it does not match. */
	static boolean codeMatches(State s, String phone, String code) {
		String last = s.lastCode(phone);
		if (last == null || !last.equals(code)) {
			return false;
		}
		s.outbox.removeIf(m -> phone.equals(m.getString("phone")));
		return true;
	}

	static void install(BackendServer server, State s) {
		on(server, s, "/user/tmbLogin", r -> {
			String openId = r.get("open_id");
			if (openId != null && !openId.isEmpty() && r.get("loginid") == null) {
				JSONObject u = s.user("open_id", openId);
				if (u == null) {
					throw fail(-2, "账号未绑定");
				}
				return ok("登录成功", signIn(u));
			}
			JSONObject u = checked(s, need(r, "loginid", "请输入账号"), need(r, "pwd", "请输入密码"));
			return ok("登录成功", signIn(u));
		});
		on(server, s, "/user/tmbUserBind", r -> {
			String openId = need(r, "open_id", "缺少授权信息");
			JSONObject u = checked(s, need(r, "bind_id", "请输入账号"), need(r, "pwd", "请输入密码"));
			JSONObject other = s.user("open_id", openId);
			if (other != null && other != u) {
				throw fail(5, "该授权账号已绑定其他用户");
			}
			u.put("open_id", openId);
			u.put("bind_from", r.get("bind_from"));
			return ok("绑定成功", signIn(u));
		});
		on(server, s, "/user/sendcode", r -> {
			String phone = need(r, "phone", "请输入手机号");
			if (!phone.matches("1\\d{10}")) {
				throw fail(1, "手机号格式不正确");
			}
			boolean known = s.user("phone", phone) != null;
			if ("0".equals(r.get("type_id")) && !known) {
				throw fail(2, "该手机号未注册");
			}
			JSONObject m = new JSONObject(true);
			m.put("phone", phone);
			m.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
			m.put("type_id", r.get("type_id"));
			s.outbox.add(m);
			return ok("验证码已发送", "");
		});
		on(server, s, "/user/tmbRegister", r -> {
			String phone = need(r, "phone", "请输入手机号");
			String pwd = need(r, "pwd", "请输入密码");
			if (s.user("phone", phone) != null) {
				throw fail(5, "该手机号已注册");
			}
			if (!codeMatches(s, phone, r.get("pcode"))) {
				throw fail(4, "验证码错误");
			}
			JSONObject u = newUser(s, phone, pwd, phone.substring(0, 3) + "****" + phone.substring(7));
			u.put("type_id", r.get("type_id"));
			return ok("注册成功", signIn(u));
		});
		on(server, s, "/user/tmbGetPwd", r -> {
			if ("1".equals(r.get("type"))) {
				String email = need(r, "email", "请输入邮箱");
				JSONObject u = s.user("email", email);
				if (u == null) {
					throw fail(2, "该邮箱未注册");
				}
				JSONObject m = new JSONObject(true);
				m.put("email", email);
				m.put("text", "Reset your password: http://api.example/user/reset?u=" + u.getString("userkey"));
				s.outbox.add(m);
				return ok("重置密码邮件已发送", "");
			}
			String phone = need(r, "phone", "请输入手机号");
			String pwd = need(r, "pwd", "请输入新密码");
			JSONObject u = s.user("phone", phone);
			if (u == null) {
				throw fail(2, "该手机号未注册");
			}
			if (!codeMatches(s, phone, r.get("pcode"))) {
				throw fail(4, "验证码错误");
			}
			u.put("password", pwd);
			u.remove("scode");
			return ok("密码已重置", "");
		});
		on(server, s, "/user/tmbUserInfo", r -> ok(self(me(s, r))));
		on(server, s, "/user/tmbIsValid", r -> {
			JSONObject u = me(s, r);
			if (!"1".equals(u.getString("is_valid"))) {
				throw fail(7, "您的账号已过期");
			}
			return ok("账号有效", self(u));
		});
		on(server, s, "/user/tmbUpdatePosition", r -> edit(s, r, "position", "请输入职位"));
		on(server, s, "/user/tmbUpdateCompany", r -> edit(s, r, "company", "请输入公司名称"));
		on(server, s, "/user/tmbUpdateNick", r -> edit(s, r, "nick", "请输入昵称"));
		on(server, s, "/user/tmbUpdatePwd", r -> {
			JSONObject u = me(s, r);
			String pwd = need(r, "pwd", "请输入新密码");
			if (!u.getString("password").equals(r.get("opwd"))) {
				throw fail(3, "原密码错误");
			}
			u.put("password", pwd);
			return ok("密码修改成功", signIn(u));
		});
		on(server, s, "/user/updateheadimg", r -> {
			JSONObject u = me(s, r);
			byte[] image = r.files.get("image");
			if (image == null || image.length == 0) {
				throw fail(1, "请选择图片");
			}
			String path = "/upload/head/" + u.getString("userid") + "-" + (++s.nextId) + ".jpg";
			s.files.put(path, image);
			u.put("head_img", "http://cdn.example" + path);
			JSONObject d = new JSONObject(true);
			d.put("headimg", u.get("head_img"));
			return ok("上传成功", d);
		});
		on(server, s, "/user/feedback", r -> {
			JSONObject u = session(s, r);
			JSONObject f = new JSONObject(true);
			f.put("content", need(r, "content", "请输入反馈内容"));
			f.put("contact", r.get("contact"));
			f.put("plant_id", r.get("plant_id"));
			f.put("userid", u == null ? null : u.get("userid"));
			s.feedback.add(f);
			return ok("感谢您的反馈", "");
		});
		on(server, s, "/user/tmbGetUserInfo", r -> {
			session(s, r);
			List<JSONObject> list = new ArrayList<>();
			for (String name : need(r, "username", "缺少用户名").split(",")) {
				JSONObject u = s.user("h_username", name.trim());
				if (u == null) {
					u = s.user("userkey", name.trim());
				}
				if (u != null) {
					list.add(pub(u));
				}
			}
			return ok(list);
		});
		on(server, s, "/user/tmbGetGroupMsgReceiveStatus", r -> ok(signStatus(me(s, r))));
		on(server, s, "/user/tmbSetGroupMsgReceiveStatus", r -> {
			JSONObject u = me(s, r);
			String v = need(r, "group_msg_receive_status", "缺少开关状态");
			if (!v.equals("0") && !v.equals("1")) {
				throw fail(1, "开关状态无效");
			}
			u.put("group_msg_receive_status", v);
			return ok("设置成功", signStatus(u));
		});
		on(server, s, "/user/tmbGetGroupShareInfo", r -> {
			session(s, r);
			JSONObject d = new JSONObject(true);
			d.put("title", "一起来学习");
			d.put("content", "加入学习群，和同学一起学习课程");
			d.put("share_url", "http://app.courses.example/share/group");
			d.put("img_url", "http://cdn.example/share/group.jpg");
			return ok(d);
		});
		on(server, s, "/system/tmbCheckNew", r -> {
			session(s, r);
			return ok(s.appVersion);
		});
	}

	private static Object edit(State s, BackendServer.Request r, String field, String empty) throws Backend.Reply {
		JSONObject u = me(s, r);
		u.put(field, need(r, field, empty));
		return ok("修改成功", self(u));
	}

	private static JSONObject signStatus(JSONObject u) {
		JSONObject d = new JSONObject(true);
		d.put("userid", u.get("userid"));
		d.put("group_msg_receive_status", u.getString("group_msg_receive_status") == null ? "1" : u.getString("group_msg_receive_status"));
		return d;
	}
}
