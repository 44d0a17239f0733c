// Part of the stand-in of the app's server: a replacement for tests and the start command.
// Projects, their core members, followers and comments.
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.StubServer.*;

class ProjectApi {

	/** The Project entity's properties (strict Jackson on the app side: no other key may be sent). */
	static final List<String> INT_KEYS = Arrays.asList("commentcount", "followNumber", "pid", "puid", "pgood", "psoso",
			"pbad", "pestimate", "pvaluation", "pfill", "ppart", "pmoney");
	static final List<String> TEXT_KEYS = Arrays.asList("ptag", "puname", "pname", "pclass", "psection", "pcontent",
			"psuperiority", "prequire", "pimage", "parea", "presume", "pinitial", "pntroduce", "pweb", "piphone",
			"pandroid", "pimages", "memberImage", "stagedFinancing", "financingTime", "financingAmount",
			"transferringStock", "company", "pcity", "pprovince", "uhead");
	/** Kept by the server, never taken from a request. */
	static final List<String> COMPUTED = Arrays.asList("pid", "commentcount", "followNumber", "puname", "uhead",
			"parea", "pimage");

	static void register() {
		ROUTES.put("project/findProjectByCondition.action", ProjectApi::byCondition);
		ROUTES.put("project/addProjectFollow.action", r -> {
			Row p = find(projects, "pid", r.qi("pid"));
			int uid = r.qi("uid");
			if (p == null || UserApi.user(uid) == null) {
				return p == null ? "项目不存在" : "用户不存在";
			}
			if (find2(pfollows, "pid", p.i("pid"), "uid", uid) == null) {
				pfollows.add(new Row().set("pid", p.i("pid")).set("uid", uid));
				NewsApi.add(p.i("puid"), uid, "项目关注", 0, p.i("pid"), "关注了你的项目：" + p.s("pname"));
			}
			return "1";
		});
		ROUTES.put("project/deleteProjectFollow.action", r -> {
			pfollows.remove(find2(pfollows, "pid", r.qi("fpid"), "uid", r.qi("fbeuid")));
			return "1";
		});
		ROUTES.put("project/findProjectByPid.action", ProjectApi::byPid);
		ROUTES.put("project/findMyProjectByUid.action", r -> myList(r, all(projects, "puid", r.qi("uid"))));
		ROUTES.put("project/findFollowProjectByUid.action", r -> {
			List<Row> l = new ArrayList<Row>();
			for (Row f : all(pfollows, "uid", r.qi("uid"))) {
				l.add(find(projects, "pid", f.i("pid")));
			}
			return myList(r, l);
		});
		ROUTES.put("project/deleteProject.action", r -> {
			Row p = find(projects, "pid", r.qi("pid"));
			if (p != null) {
				int pid = p.i("pid");
				projects.remove(p);
				images.remove(p.s("pimage"));
				for (Row c : all(cores, "pid", pid)) {
					images.remove(c.s("cimage"));
					cores.remove(c);
				}
				pfollows.removeAll(all(pfollows, "pid", pid));
				pcomments.removeAll(all(pcomments, "pcpid", pid));
				news.removeAll(all(news, "projectid", pid));
			}
			return "1";
		});
		ROUTES.put("project/saveProject.action", ProjectApi::save);
		ROUTES.put("project/EditProject.action", ProjectApi::edit);
		ROUTES.put("projectComment/saveComment.action", ProjectApi::comment);
	}

	/** Copies the Project keys a request sets (pcigy is the app's alias of pcity). */
	static void copy(JsonObject p, Row row) {
		for (String k : INT_KEYS) {
			if (!COMPUTED.contains(k) && js(p, k) != null && ji(p, k) != -1) {
				row.set(k, ji(p, k));
			}
		}
		for (String k : TEXT_KEYS) {
			if (!COMPUTED.contains(k) && js(p, k) != null) {
				row.set(k, js(p, k));
			}
		}
		if (js(p, "pcity") == null && js(p, "pcigy") != null) {
			row.set("pcity", js(p, "pcigy"));
		}
		String area = row.s("pprovince") + (row.s("pprovince").isEmpty() || row.s("pcity").isEmpty() ? "" : "-")
				+ row.s("pcity");
		row.set("parea", area);
		if (row.get("pcontent") == null) {
			row.set("pcontent", "");
		}
	}

	static Row create(JsonObject p, String logo, JsonArray members, List<Part> memberImages) {
		Row row = new Row().set("pid", next("project")).set("paddtime", System.currentTimeMillis());
		copy(p, row);
		row.set("pimage", logo);
		projects.add(row);
		for (int i = 0; i < members.size(); i++) {
			saveCore(row.i("pid"), members.get(i), null, i < memberImages.size() ? memberImages.get(i) : null);
		}
		return row;
	}

	/** Adds or updates one core member ({post, cdescription (the name), abstract, cid}); an empty file keeps the image. */
	static Row saveCore(int pid, JsonElement e, Row c, Part image) {
		JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		if (c == null) {
			c = new Row().set("cid", next("core")).set("pid", pid).set("cimage", "");
			cores.add(c);
		}
		for (String k : new String[] { "post", "cdescription", "abstract" }) {
			c.set(k, js(o, k) == null ? "" : js(o, k));
		}
		String img = saveImage("c", image);
		if (!img.isEmpty()) {
			images.remove(c.s("cimage"));
			c.set("cimage", img);
		}
		return c;
	}

	/** The members sent as {"list":[…]} (publish) or as a bare array (edit). */
	static JsonArray members(Req r) {
		String d = r.text.get("descriptions");
		for (String k : r.text.keySet()) {
			if (d == null && !k.equals("jsonString")) {
				d = r.text.get(k);
			}
		}
		JsonObject o = obj(d);
		return o.has("list") && o.get("list").isJsonArray() ? o.getAsJsonArray("list") : arr(d);
	}

	/** Multipart: files "pimages" (the logo first, then member images), text "jsonString" and "descriptions". */
	static String save(Req r) {
		JsonObject p = r.part("jsonString");
		if (UserApi.user(ji(p, "puid")) == null) {
			return err("用户不存在");
		}
		if (js(p, "pname") == null || js(p, "pname").trim().isEmpty()) {
			return err("项目名称不能为空");
		}
		List<Part> files = r.files("pimages");
		String logo = files.isEmpty() ? "" : saveImage("p", files.get(0));
		create(p, logo, members(r), files.isEmpty() ? files : files.subList(1, files.size()));
		return "1";
	}

	/** Multipart: "phead" (new logo, optional), one "coreImages" per member row, "jsonString", "descriptions". */
	static String edit(Req r) {
		JsonObject vo = r.part("jsonString");
		JsonObject p = vo.has("project") && vo.get("project").isJsonObject() ? vo.getAsJsonObject("project") : vo;
		Row row = find(projects, "pid", ji(p, "pid"));
		if (row == null) {
			r.status = 404;
			return err("项目不存在");
		}
		int pid = row.i("pid");
		copy(p, row);
		List<Part> logo = r.files("phead");
		String name = logo.isEmpty() ? "" : saveImage("p", logo.get(0));
		if (!name.isEmpty()) {
			images.remove(row.s("pimage"));
			row.set("pimage", name);
		}
		JsonArray rows = members(r);
		List<Part> files = r.files("coreImages");
		Set<Integer> keep = new HashSet<Integer>();
		for (int i = 0; i < rows.size(); i++) {
			JsonObject o = rows.get(i).isJsonObject() ? rows.get(i).getAsJsonObject() : new JsonObject();
			Row c = find2(cores, "cid", ji(o, "cid"), "pid", pid);
			keep.add(saveCore(pid, o, c, i < files.size() ? files.get(i) : null).i("cid"));
		}
		for (Row c : all(cores, "pid", pid)) {
			if (!keep.contains(c.i("cid"))) {
				images.remove(c.s("cimage"));
				cores.remove(c);
			}
		}
		return "1";
	}

	/** The Project entity as stored, with the owner's current name and head and the live counts. */
	static Row bean(Row p) {
		Row b = new Row();
		Row u = UserApi.user(p.i("puid"));
		for (String k : INT_KEYS) {
			b.set(k, p.get(k));
		}
		for (String k : TEXT_KEYS) {
			b.set(k, p.get(k));
		}
		b.set("followNumber", all(pfollows, "pid", p.i("pid")).size()).set("commentcount", all(pcomments, "pcpid",
				p.i("pid")).size());
		b.set("puname", u.s("uname")).set("uhead", u.s("uhead")).set("paddtime", p.get("paddtime"));
		return b;
	}

	/** ProjectCustom: project, core members, whether uid follows it, comments and the commenters' heads. */
	static String byPid(Req r) {
		Row p = find(projects, "pid", r.qi("pid"));
		if (p == null) {
			r.status = 404;
			return err("项目不存在");
		}
		int pid = p.i("pid");
		List<Row> core = new ArrayList<Row>(), comments = new ArrayList<Row>(), heads = new ArrayList<Row>();
		for (Row c : all(cores, "pid", pid)) {
			core.add(new Row().set("cid", c.s("cid")).set("post", c.s("post")).set("cdescription", c.s(
					"cdescription")).set("abstract", c.s("abstract")).set("cimage", c.s("cimage")));
		}
		Set<Integer> seen = new HashSet<Integer>();
		for (Row c : all(pcomments, "pcpid", pid)) {
			comments.add(commentBean(c));
			if (seen.add(c.i("pcuid"))) {
				heads.add(DynamicApi.head(c.i("pcuid")));
			}
		}
		Row out = new Row().set("project", bean(p)).set("coreItems", core);
		out.set("follow", find2(pfollows, "pid", pid, "uid", r.qi("uid")) != null);
		return json(out.set("projectCommentList", comments).set("reviewHeads", heads));
	}

	static Row commentBean(Row c) {
		Row u = UserApi.user(c.i("pcuid"));
		return c.copy().set("uhead", u == null ? "" : u.s("uhead"));
	}

	/** RecomEntity of a project row. */
	static Row recomRow(Row p, int uid, int pageCount) {
		Row b = bean(p), e = new Row().set("pageCount", pageCount);
		for (String k : new String[] { "pid", "pname", "parea", "pcontent", "pclass", "psection", "ptag", "pimage",
				"followNumber", "commentcount" }) {
			e.set(k, b.get(k));
		}
		e.set("time", time((Long) p.get("paddtime")));
		return e.set("follow", find2(pfollows, "pid", p.i("pid"), "uid", uid) != null);
	}

	static String byCondition(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row p : newestFirst(projects)) {
			if (UserApi.match(r.q("pprovince"), p.s("pprovince")) && UserApi.match(r.q("pcity"), p.s("pcity"))
					&& UserApi.contains(r.q("pclass"), p.s("pclass")) && UserApi.match(r.q("psection"), p.s(
							"psection"))) {
				l.add(p);
			}
		}
		List<Row> out = new ArrayList<Row>();
		for (Row p : page(l, r)) {
			out.add(recomRow(p, r.qi("uid"), pageCount(l.size(), r)));
		}
		return json(out);
	}

	/** List of MyProjectVo, newest first; "null" when there is none (the app treats [] as an error). */
	static String myList(Req r, List<Row> l) {
		List<Row> out = new ArrayList<Row>();
		for (Row p : page(newestFirst(l), r)) {
			Row e = p.pick("pid", "pname", "pcontent", "pimage").set("paddtime", time((Long) p.get("paddtime")));
			out.add(e.set("pageCount", pageCount(l.size(), r)));
		}
		return out.isEmpty() ? "null" : json(out);
	}

	/** A ProjectComment; replies carry the thread root in pccontentpcid. Answers all comments of that project. */
	static String comment(Req r) {
		JsonObject b = r.json();
		Row p = find(projects, "pid", ji(b, "pcpid")), u = UserApi.user(ji(b, "pcuid"));
		String content = js(b, "pccontent");
		if (p == null || u == null) {
			return err(p == null ? "项目不存在" : "用户不存在");
		}
		if (content == null || content.trim().isEmpty()) {
			return err("评论内容不能为空");
		}
		int root = ji(b, "pccontentpcid"), to = ji(b, "pccontentuid");
		Row c = new Row().set("pcid", next("pcomment")).set("pcuid", u.i("uid")).set("pcuname", u.s("uname"));
		c.set("pcpid", p.i("pid")).set("pccontent", content).set("pccontentpcid", root > 0 ? root : null);
		c.set("pccontentuid", to > 0 ? to : null).set("pccontentuname", to > 0 ? js(b, "pccontentuname") : null);
		pcomments.add(c.set("pcaddtime", now()));
		NewsApi.add(p.i("puid"), u.i("uid"), "项目评论", 0, p.i("pid"), "评论了你的项目：" + content);
		List<Row> out = new ArrayList<Row>();
		for (Row x : all(pcomments, "pcpid", p.i("pid"))) {
			out.add(commentBean(x));
		}
		return json(out);
	}
}
