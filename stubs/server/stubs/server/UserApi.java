// Part of the stand-in of the app's server: a replacement for tests and the start command.
// Accounts, validation codes, profiles, recommendation lists, follows, feedback and the update check.
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.StubServer.*;

class UserApi {

	/** Keys of the user map that login, otherLogin and firstChoose return (all strings). */
	static final String[] MAP_KEYS = { "uid", "loginname", "uname", "utype", "usex", "uhead", "presentland",
			"description", "pre", "shutupDay", "phone", "uemail", "uqqid", "uweiboid", "uweixinid", "money", "scale",
			"startStatus", "gradeuateSchool", "ability" };
	/** Profile fields that firstChoose, saveUserInfo and saveInvestors may change. */
	static final String[] EDIT_KEYS = { "uname", "usex", "presentland", "utype", "description", "ability",
			"gradeuateSchool", "scale", "startStatus", "money" };
	static final List<String> GENERIC = Arrays.asList("地区", "城市", "省份", "方向", "阶段", "状态", "行业", "金额", "领域",
			"类别", "分类");

	static void register() {
		ROUTES.put("user/login.action", UserApi::login);
		ROUTES.put("user/otherLogin.action", UserApi::otherLogin);
		ROUTES.put("user/getValidateCode.action", r -> {
			String phone = r.q("phone");
			if (!phone.matches("\\d{11}")) {
				return err("请输入正确的手机号码");
			}
			return byKey("phone", phone) != null ? err("该手机号已被注册") : codeSession(r, phone);
		});
		ROUTES.put("user/getEmailValidateCode.action", r -> {
			String to = r.q("phoneOrEmail");
			return byLogin(to) == null ? err("该账号未注册") : codeSession(r, to);
		});
		ROUTES.put("user/getEmailCodes.action", r -> {
			String email = r.q("email");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return err("请输入正确的邮箱");
			}
			return byKey("uemail", email) != null ? err("该邮箱已被绑定") : codeSession(r, email);
		});
		ROUTES.put("user/register.action", UserApi::registerUser);
		ROUTES.put("user/forgetPassword.action", UserApi::forgetPassword);
		ROUTES.put("user/findPasswordByUid.action", UserApi::changePassword);
		ROUTES.put("user/bunding.action", UserApi::bind);
		ROUTES.put("user/firstChoose.action", UserApi::firstChoose);
		ROUTES.put("user/findUserById.action", UserApi::findUserById);
		ROUTES.put("user/saveUserInfo.action", r -> saveInfo(r, false));
		ROUTES.put("user/saveInvestors.action", r -> saveInfo(r, true));
		ROUTES.put("user/findChuangyeByCondition.action", r -> recomUsers(r, "创业者"));
		ROUTES.put("user/findInvestorByCondition.action", r -> recomUsers(r, "投资人"));
		ROUTES.put("user/getClientId.action", r -> {
			Row u = user(r.qi("uid"));
			if (u == null) {
				return err("用户不存在");
			}
			u.set("cid", r.q("cid"));
			return "1";
		});
		ROUTES.put("uFollowHandler/findUFollowByUid.action", r -> followList(r, true));
		ROUTES.put("uFollowHandler/findUbeFollowByUid.action", r -> followList(r, false));
		ROUTES.put("uFollowHandler/saveFollow.action", UserApi::follow);
		ROUTES.put("uFollowHandler/deleteFollow.action", r -> {
			follows.remove(find2(follows, "fuid", r.qi("fuid"), "fbeuid", r.qi("fbeuid")));
			return "1";
		});
		ROUTES.put("uFollowHandler/modifyRemark.action", r -> {
			Row f = find2(follows, "fuid", r.qi("uid"), "fbeuid", r.qi("fbeuid"));
			if (f == null) {
				return "未关注该用户";
			}
			f.set("remark", r.q("remark"));
			return "1";
		});
		ROUTES.put("propose/savePropose.action", r -> {
			if (user(r.qi("uid")) == null) {
				return err("用户不存在");
			}
			proposes.add(new Row().set("id", next("propose")).set("uid", r.qi("uid")).set("content", r.q("content"))
					.set("time", now()));
			return "1";
		});
		ROUTES.put("checkUpdateVersion/updateVersion.action", UserApi::updateVersion);
	}

	// ---- accounts ----

	static Row newUser(String loginName) {
		Row u = new Row().set("uid", next("user")).set("uaddtime", System.currentTimeMillis());
		if (loginName.contains("@")) {
			u.set("uemail", loginName);
		} else if (loginName.matches("\\d{7,}")) {
			u.set("phone", loginName);
		} else {
			u.set("loginname", loginName);
		}
		users.add(u);
		return u;
	}

	static Row user(int uid) {
		return find(users, "uid", uid);
	}

	static Row byKey(String key, String value) {
		for (Row u : users) {
			if (!value.isEmpty() && value.equals(u.s(key))) {
				return u;
			}
		}
		return null;
	}

	/** The account whose phone, email or plain login name is that text (a replaced phone or email no longer logs in). */
	static Row byLogin(String name) {
		for (String k : new String[] { "loginname", "phone", "uemail" }) {
			Row u = byKey(k, name == null ? "" : name);
			if (u != null) {
				return u;
			}
		}
		return null;
	}

	static boolean nameTaken(String uname, int uid) {
		Row u = byKey("uname", uname);
		return u != null && u.i("uid") != uid;
	}

	/** The user as the login reply and userInfo hold it: strings only. */
	static Row userMap(Row u) {
		Row m = new Row();
		for (String k : MAP_KEYS) {
			m.set(k, u.s(k));
		}
		String login = u.s("loginname").isEmpty() ? u.s("phone").isEmpty() ? "uemail" : "phone" : "loginname";
		m.set("loginname", u.s(login));
		int uid = u.i("uid");
		m.set("dynamicCount", "" + all(dyns, "duid", uid).size());
		m.set("ufollow", "" + all(follows, "fuid", uid).size());
		m.set("ubefollowed", "" + all(follows, "fbeuid", uid).size());
		return m;
	}

	/** The User bean of findUserById (strict Jackson) and of the news reply. */
	static Row userBean(Row u) {
		Row b = new Row().set("uid", u.i("uid"));
		for (String k : new String[] { "uname", "usex", "presentland", "description", "uhead", "utype",
				"gradeuateSchool", "ability", "startStatus", "scale", "money" }) {
			b.set(k, u.s(k));
		}
		b.set("uaddtime", u.s("uaddtime"));
		b.set("ufollow", all(follows, "fuid", u.i("uid")).size());
		b.set("ubefollowed", all(follows, "fbeuid", u.i("uid")).size());
		return b;
	}

	static String login(Req r) {
		JsonObject b = r.json();
		String name = js(b, "loginName"), pass = js(b, "loginPass");
		if (name == null || name.isEmpty() || pass == null || pass.isEmpty()) {
			return err("请输入账号和密码");
		}
		Row u = byLogin(name);
		if (u == null) {
			return err("该账号不存在");
		}
		if (u.s("password").isEmpty() || !u.s("password").equals(pass)) {
			return err("密码错误");
		}
		return json(userMap(u));
	}

	static String otherLogin(Req r) {
		JsonObject b = r.json();
		String type = js(b, "type");
		String key = "qq".equals(type) ? "uqqid" : "weibo".equals(type) ? "uweiboid" : "weixin".equals(type)
				? "uweixinid" : null;
		String id = key == null ? null : js(b, type);
		if (id == null || id.isEmpty()) {
			return err("第三方登录失败");
		}
		Row u = byKey(key, id);
		if (u == null) {
			String sex = js(b, "usex");
			u = newUser("").set(key, id).set("pre", "");
			u.set("uname", js(b, "name") == null ? "" : js(b, "name"));
			u.set("usex", "m".equals(sex) || "男".equals(sex) ? "男" : "f".equals(sex) || "女".equals(sex) ? "女" : "");
		}
		return json(userMap(u));
	}

	/** Sends a code to that phone or email and keeps it in the caller's session (JSESSIONID cookie). */
	static String codeSession(Req r, String target) {
		String id = r.session != null && sessions.containsKey(r.session) ? r.session
				: Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase();
		sessions.put(id, new Row().set("target", target).set("code", sendCode(target)));
		r.setCookie = "JSESSIONID=" + id + "; Path=/";
		return "1";
	}

	/**
	 * Checks the code against the session of the cookie; without a cookie, when allowed, against the last code
	 * sent to that target. Returns an error text, or null when the code is right (it is then used up).
	 */
	static String checkCode(Req r, String target, String code, boolean withoutCookie) {
		if (code == null || code.isEmpty()) {
			return "请输入验证码";
		}
		if (r.session == null && !withoutCookie) {
			return "请先获取验证码";
		}
		if (r.session != null) {
			Row s = sessions.get(r.session);
			if (s == null) {
				return "验证码已失效，请重新获取";
			}
			if (!s.s("target").equals(target) || !s.s("code").equals(code)) {
				return "验证码错误";
			}
			sessions.remove(r.session);
			return null;
		}
		return code.equals(lastCode(target)) ? null : "验证码错误";
	}

	static String registerUser(Req r) {
		JsonObject b = r.json();
		String name = js(b, "loginName"), pass = js(b, "upassword");
		if (name == null || !name.matches("\\d{11}")) {
			return err("请输入正确的手机号码");
		}
		if (pass == null || pass.length() < 6) {
			return err("密码长度不能小于6位");
		}
		if (!pass.equals(js(b, "reupassword"))) {
			return err("两次密码输入不一致");
		}
		if (byLogin(name) != null) {
			return err("该手机号已被注册");
		}
		String e = checkCode(r, name, js(b, "validateCode"), true);
		if (e != null) {
			return err(e);
		}
		Row u = newUser(name).set("password", pass).set("pre", "");
		return json(new Row().set("uid", u.s("uid")));
	}

	static String forgetPassword(Req r) {
		JsonObject b = r.json();
		String name = js(b, "phoneOrEmail"), pass = js(b, "password");
		Row u = byLogin(name);
		if (u == null) {
			return err("该账号未注册");
		}
		if (pass == null || pass.length() < 6) {
			return err("密码长度不能小于6位");
		}
		if (!pass.equals(js(b, "repassword"))) {
			return err("两次密码输入不一致");
		}
		String e = checkCode(r, name, js(b, "code"), true);
		if (e != null) {
			return err(e);
		}
		u.set("password", pass);
		return "1";
	}

	static String changePassword(Req r) {
		JsonObject b = r.json();
		Row u = user(ji(b, "uid"));
		String pass = js(b, "newPassword");
		if (u == null) {
			return err("用户不存在");
		}
		if (u.s("password").isEmpty() || !u.s("password").equals(js(b, "originalPassword"))) {
			return err("原密码错误");
		}
		if (pass == null || pass.length() < 6) {
			return err("密码长度不能小于6位");
		}
		if (!pass.equals(js(b, "reNewPassword"))) {
			return err("两次密码输入不一致");
		}
		u.set("password", pass);
		return "1";
	}

	/** Binds a phone or email (code checked against the cookie's session) or a third-party id ("2": used). */
	static String bind(Req r) {
		JsonObject b = r.json();
		String type = js(b, "type");
		Row u = user(ji(b, "uid"));
		if (u == null) {
			return err("用户不存在");
		}
		if ("phone".equals(type) || "email".equals(type)) {
			String key = type.equals("phone") ? "phone" : "uemail", target = js(b, type);
			if (target == null || target.isEmpty()) {
				return err("绑定失败");
			}
			Row other = byKey(key, target);
			if (other != null && other != u) {
				return err(type.equals("phone") ? "该手机号已被绑定" : "该邮箱已被绑定");
			}
			String e = checkCode(r, target, js(b, "validateCode"), false);
			if (e != null) {
				return err(e);
			}
			u.set(key, target);
			return "1";
		}
		if (Arrays.asList("uqqid", "uweiboid", "uweixinid").contains(type)) {
			String id = js(b, type);
			if (id == null || id.isEmpty()) {
				return err("绑定失败");
			}
			Row other = byKey(type, id);
			if (other != null && other != u) {
				return "2";
			}
			u.set(type, id);
			return "1";
		}
		return err("绑定失败");
	}

	// ---- profile ----

	static String firstChoose(Req r) {
		JsonObject b = r.part("jsonString");
		Row u = user(ji(b, "uid"));
		String uname = js(b, "uname");
		if (u == null) {
			return err("用户不存在");
		}
		if (uname == null || uname.isEmpty()) {
			return err("昵称不能为空");
		}
		if (nameTaken(uname, u.i("uid"))) {
			return json(new Row().set("temp", "2"));
		}
		for (String k : EDIT_KEYS) {
			if (js(b, k) != null) {
				u.set(k, js(b, k));
			}
		}
		setHead(u, r.files("uhead"));
		u.set("pre", "1");
		return json(userMap(u));
	}

	static void setHead(Row u, List<Part> files) {
		String name = files.isEmpty() ? "" : saveImage("u", files.get(0));
		if (!name.isEmpty()) {
			images.remove(u.s("uhead"));
			u.set("uhead", name);
		}
	}

	static String findUserById(Req r) {
		Row u = user(r.qi("uid"));
		if (u == null) {
			r.status = 404;
			return err("用户不存在");
		}
		int uid = u.i("uid");
		Row f = find2(follows, "fuid", uid, "fbeuid", r.qi("fbeuid"));
		Row out = new Row().set("user", userBean(u)).set("follow", f != null).set("remark", f == null ? ""
				: f.s("remark"));
		List<Row> mine = all(dyns, "duid", uid);
		if (!mine.isEmpty()) {
			out.set("dynamic", DynamicApi.bean(mine.get(mine.size() - 1)));
		}
		if ("投资人".equals(u.s("utype"))) {
			return json(out.set("investors", all(invs, "iuid", uid)));
		}
		out.set("projectNum", all(projects, "puid", uid).size());
		out.set("workExperience", all(works, "uid", uid));
		return json(out.set("educationalExperience", all(edus, "uid", uid)));
	}

	/** saveUserInfo (UserCustom) and saveInvestors (InvestorsVo): "{}", {"uhead":…} with a new head, or temp. */
	static String saveInfo(Req r, boolean investor) {
		JsonObject b = r.part("jsonString");
		JsonObject ju = b.has("user") && b.get("user").isJsonObject() ? b.getAsJsonObject("user") : new JsonObject();
		Row u = user(ji(ju, "uid"));
		if (u == null) {
			return err("用户不存在");
		}
		int uid = u.i("uid");
		String uname = js(ju, "uname");
		if (uname != null && nameTaken(uname, uid)) {
			return json(new Row().set("temp", "2"));
		}
		for (String k : EDIT_KEYS) {
			if (js(ju, k) != null && !k.equals("utype")) {
				u.set(k, js(ju, k));
			}
		}
		if (investor) {
			saveRows(invs, "investors", b, "iid", "iuid", uid, "projectName", "iprice", "iaddtime");
		} else {
			saveRows(edus, "educationalExperience", b, "id", "uid", uid, "title", "industry", "style", "entrytime",
					"leavetime");
			saveRows(works, "workExperience", b, "id", "uid", uid, "title", "name", "entrytime", "leavetime");
		}
		List<Part> head = r.files("images");
		setHead(u, head);
		return head.isEmpty() ? "{}" : json(new Row().set("uhead", u.s("uhead")));
	}

	/** Rows without id are added, rows with only ids removed, the others updated. */
	static void saveRows(List<Row> table, String member, JsonObject b, String idKey, String uidKey, int uid,
			String... fields) {
		JsonElement list = b.get(member);
		if (list == null || !list.isJsonArray()) {
			return;
		}
		for (JsonElement e : list.getAsJsonArray()) {
			JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			int id = ji(o, idKey);
			boolean onlyIds = true, blank = true;
			for (String f : fields) {
				onlyIds &= js(o, f) == null;
				blank &= js(o, f) == null || js(o, f).trim().isEmpty();
			}
			Row row = id > 0 ? find2(table, idKey, id, uidKey, uid) : null;
			if (onlyIds) {
				table.remove(row);
				continue;
			}
			if (row == null) {
				if (blank) {
					continue;
				}
				row = new Row().set(idKey, next(member)).set(uidKey, uid);
				table.add(row);
			}
			for (String f : fields) {
				row.set(f, js(o, f) == null ? "" : js(o, f));
			}
		}
	}

	// ---- recommendation lists ----

	/** Whether a filter value means "no filter": empty, or a generic word such as 全部 / 不限 / 地区. */
	static boolean any(String f) {
		f = f == null ? "" : f.trim();
		return f.isEmpty() || f.equals("null") || f.matches(".*(全部|不限|所有|全国|任意).*") || GENERIC.contains(f);
	}

	static boolean match(String f, String v) {
		return any(f) || v.equals(f.trim()) || !v.isEmpty() && (v.startsWith(f.trim()) || f.trim().startsWith(v));
	}

	static boolean contains(String f, String v) {
		return any(f) || v.contains(f.trim());
	}

	static boolean inArea(String province, String city, String area) {
		String[] a = area.split("-", 2);
		return match(province, a[0]) && match(city, a.length > 1 ? a[1] : "");
	}

	static String recomUsers(Req r, String utype) {
		List<Row> l = new ArrayList<Row>();
		for (Row u : newestFirst(users)) {
			if (utype.equals(u.s("utype")) && !u.s("pre").isEmpty()
					&& inArea(r.q("province"), r.q("city"), u.s("presentland")) && contains(r.q("scale"), u.s("scale"))
					&& (utype.equals("投资人") ? match(r.q("money"), u.s("money"))
							: match(r.q("startStatus"), u.s("startStatus")))) {
				l.add(u);
			}
		}
		List<Row> out = new ArrayList<Row>();
		for (Row u : page(l, r)) {
			out.add(recomUser(u, pageCount(l.size(), r)));
		}
		return json(out);
	}

	static Row recomUser(Row u, int pageCount) {
		Row e = new Row().set("pageCount", pageCount).set("uid", u.i("uid")).set("type", "user");
		for (String k : new String[] { "uname", "uhead", "presentland", "scale", "startStatus", "money" }) {
			e.set(k, u.s(k));
		}
		return e.set("time", time((Long) u.get("uaddtime"))).set("uintroduction", u.s("description"));
	}

	// ---- follows (fuid: the user followed, fbeuid: the follower) ----

	static String followList(Req r, boolean fans) {
		int uid = r.qi("uid");
		List<Row> l = newestFirst(all(follows, fans ? "fuid" : "fbeuid", uid));
		if (l.isEmpty()) {
			return "{}";
		}
		List<Row> out = new ArrayList<Row>();
		for (Row f : page(l, r)) {
			int other = f.i(fans ? "fbeuid" : "fuid");
			Row o = user(other), mine = find2(follows, "fuid", other, "fbeuid", uid);
			Row back = find2(follows, "fuid", uid, "fbeuid", other);
			Row uf = f.pick("fid", "fuid", "fbeuid", "faddtime").set("remark", mine == null ? "" : mine.s("remark"));
			uf.set("mutual", fans ? mine != null : back != null);
			out.add(new Row().set("uname", o.s("uname")).set("description", o.s("description")).set("uhead",
					o.s("uhead")).set("ufollow", uf));
		}
		return json(new Row().set("pageCount", pageCount(l.size(), r)).set("ufollow", out));
	}

	static String follow(Req r) {
		int fuid = r.qi("fuid"), fbeuid = r.qi("fbeuid");
		if (user(fuid) == null || user(fbeuid) == null) {
			return "用户不存在";
		}
		if (fuid == fbeuid) {
			return "不能关注自己";
		}
		if (find2(follows, "fuid", fuid, "fbeuid", fbeuid) == null) {
			follows.add(new Row().set("fid", next("follow")).set("fuid", fuid).set("fbeuid", fbeuid).set("faddtime",
					now()).set("remark", ""));
			NewsApi.add(fuid, fbeuid, "粉丝", 0, 0, "关注了你");
		}
		return "1";
	}

	// ---- update check ----

	/*
	 * What activity.UpdateManager asks and reads. Request: GET
	 * checkUpdateVersion/updateVersion.action?versionCode=<the app's versionCode> (may be left out: the app is 1).
	 * Reply, strings only: {"versionCode":"<newest>","versionName":"<newest>"}, plus "url" (where to download the
	 * package) only when the newest is newer than the versionCode sent. The client updates when "url" is there.
	 */
	static String updateVersion(Req r) {
		int mine = r.qi("versionCode") > 0 ? r.qi("versionCode") : 1;
		Row out = new Row().set("versionCode", "" + newestCode).set("versionName", newestName);
		if (newestCode > mine) {
			out.set("url", base() + "/download/" + packageName());
		}
		return json(out);
	}

	static String packageName() {
		return "liec-" + newestCode + ".apk";
	}

	/** The update package: a small stand-in file, there only while the newest version is newer than the app's. */
	static byte[] download(String name) {
		return newestCode > 1 && name.equals(packageName()) ? ("stand-in update package, version " + newestName
				+ " (" + newestCode + ")\n").getBytes(UTF8) : null;
	}
}
