// Part of the stand-in of the app's server: a replacement for tests and the start command.
// Dynamics (posts), their praises (zambia) and comments (review).
package stubs.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;

import static stubs.server.StubServer.*;

class DynamicApi {

	static void register() {
		ROUTES.put("dynamic/findDynamic.action", r -> page(r, dyns));
		ROUTES.put("dynamic/findDynamicByUid.action", r -> page(r, all(dyns, "duid", r.qi("uid"))));
		ROUTES.put("dynamic/findDynamicByDid.action", r -> {
			Row d = find(dyns, "did", r.qi("did"));
			if (d == null) {
				r.status = 404;
				return err("该动态已删除");
			}
			return json(custom(d));
		});
		ROUTES.put("dynamic/saveDynamic.action", DynamicApi::save);
		ROUTES.put("dynamic/deleteDynamicById.action", r -> {
			Row d = find(dyns, "did", r.qi("did"));
			if (d != null) {
				dyns.remove(d);
				zambias.removeAll(all(zambias, "zdid", d.i("did")));
				reviews.removeAll(all(reviews, "rdid", d.i("did")));
				news.removeAll(all(news, "dynamicid", d.i("did")));
				deleteImages(d.s("dimage") + "," + d.s("minDimage"));
			}
			return "1";
		});
		ROUTES.put("dynamicZambia/saveDynamicZambia.action", DynamicApi::praise);
		ROUTES.put("dynamicZambia/deleteDynamicZambiaByzuid.action", r -> {
			zambias.removeAll(all(all(zambias, "zdid", r.qi("zdid")), "zuid", r.qi("zuid")));
			return "1";
		});
		ROUTES.put("dynamicReview/saveDynamicReview.action", DynamicApi::comment);
	}

	static Row create(int uid, String content, String dimage, String minDimage) {
		Row d = new Row().set("did", next("dynamic")).set("duid", uid).set("dynamicContent", content);
		d.set("releaseTime", now()).set("dimage", dimage).set("minDimage", minDimage);
		dyns.add(d);
		return d;
	}

	/** The Dynamic entity: its 11 keys, with the author's current name, role and head. */
	static Row bean(Row d) {
		Row u = UserApi.user(d.i("duid"));
		Row b = new Row().set("uname", u.s("uname")).set("utype", u.s("utype"));
		b.set("zambiaCount", all(zambias, "zdid", d.i("did")).size()).set("did", d.i("did")).set("duid", d.i("duid"));
		b.set("duname", u.s("uname")).set("dynamicContent", d.s("dynamicContent")).set("releaseTime",
				d.s("releaseTime"));
		return b.set("dimage", d.s("dimage")).set("minDimage", d.s("minDimage")).set("uhead", u.s("uhead"));
	}

	/** DynamicCustom: the dynamic, its praises (newest first) and comments, and the praisers' and commenters' heads. */
	static Row custom(Row d) {
		int did = d.i("did");
		List<Row> zs = new ArrayList<Row>(), mapList = new ArrayList<Row>();
		for (Row z : newestFirst(all(zambias, "zdid", did))) {
			zs.add(z.pick("zid", "zdid", "zuid", "zuname"));
			mapList.add(head(z.i("zuid")));
		}
		List<Row> rs = all(reviews, "rdid", did), heads = new ArrayList<Row>();
		Set<Integer> seen = new HashSet<Integer>();
		for (Row rv : rs) {
			if (seen.add(rv.i("ruid"))) {
				heads.add(head(rv.i("ruid")));
			}
		}
		return new Row().set("dynamic", bean(d)).set("zambia", zs).set("review", rs).set("mapList", mapList).set(
				"reviewHeads", heads);
	}

	/** {"uid":"…","uhead":"…"}, strings. */
	static Row head(int uid) {
		Row u = UserApi.user(uid);
		return new Row().set("uid", "" + uid).set("uhead", u == null ? "" : u.s("uhead"));
	}

	/** DynamicVo: one page of these dynamics, newest first. */
	static String page(Req r, List<Row> l) {
		List<Row> out = new ArrayList<Row>();
		for (Row d : StubServer.page(newestFirst(l), r)) {
			out.add(custom(d));
		}
		return json(new Row().set("pageCount", pageCount(l.size(), r)).set("dynamicCustom", out));
	}

	/** Multipart: files "dimage", text "dynamicJson". Replies with the first page of the feed. */
	static String save(Req r) {
		JsonObject b = r.part("dynamicJson");
		int uid = ji(b, "duid");
		String content = js(b, "dynamicContent");
		if (UserApi.user(uid) == null) {
			return err("用户不存在");
		}
		List<Part> files = r.files("dimage");
		if ((content == null || content.trim().isEmpty()) && files.isEmpty()) {
			return err("动态内容不能为空");
		}
		StringBuilder full = new StringBuilder(), small = new StringBuilder();
		for (Part p : files) {
			String name = saveImage("d", p);
			if (!name.isEmpty()) {
				full.append(full.length() == 0 ? "" : ",").append(name);
				small.append(small.length() == 0 ? "" : ",").append(thumbnail(name));
			}
		}
		create(uid, content == null ? "" : content, full.toString(), small.toString());
		Req first = new Req();
		first.q.put("pageRow", "20");
		return page(first, dyns);
	}

	static String praise(Req r) {
		Row d = find(dyns, "did", r.qi("zdid")), u = UserApi.user(r.qi("zuid"));
		if (d == null || u == null) {
			return err(d == null ? "该动态已删除" : "用户不存在");
		}
		if (find2(zambias, "zdid", d.i("did"), "zuid", u.i("uid")) == null) {
			zambias.add(new Row().set("zid", next("zambia")).set("zdid", d.i("did")).set("zuid", u.i("uid")).set(
					"zuname", u.s("uname")));
			NewsApi.add(d.i("duid"), u.i("uid"), "动态点赞", d.i("did"), 0, "赞了你的动态");
		}
		return "1";
	}

	/** A DynamicReview; replies carry the thread root in rreviewId. Answers all comments of that dynamic. */
	static String comment(Req r) {
		JsonObject b = r.json();
		Row d = find(dyns, "did", ji(b, "rdid")), u = UserApi.user(ji(b, "ruid"));
		String content = js(b, "reviewContent");
		if (d == null || u == null) {
			return err(d == null ? "该动态已删除" : "用户不存在");
		}
		if (content == null || content.trim().isEmpty()) {
			return err("评论内容不能为空");
		}
		Row rv = new Row().set("reviewId", next("review")).set("ruid", u.i("uid")).set("runame", u.s("uname"));
		int to = ji(b, "rreviewuid"), root = ji(b, "rreviewId");
		rv.set("rreviewuid", to > 0 ? to : null).set("rreviewuname", to > 0 ? js(b, "rreviewuname") : null);
		rv.set("rdid", d.i("did")).set("reviewTime", now()).set("reviewContent", content);
		reviews.add(rv.set("rreviewId", root > 0 ? root : null));
		NewsApi.add(d.i("duid"), u.i("uid"), "动态评论", d.i("did"), 0, "评论了你的动态：" + content);
		return json(all(reviews, "rdid", d.i("did")));
	}
}
