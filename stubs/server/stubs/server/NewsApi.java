// Part of the stand-in of the app's server: a replacement for tests and the start command.
// News: the notices a user gets when others praise, comment on or follow their things.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.StubServer.*;

class NewsApi {

	static void register() {
		ROUTES.put("news/findNews.action", NewsApi::list);
		ROUTES.put("news/updateNewsByid.action", r -> {
			Row n = find(news, "id", r.qi("id"));
			if (n == null) {
				r.status = 404;
				return err("消息不存在");
			}
			n.set("look", 1);
			return "1";
		});
	}

	/** A notice for owner about actor (none for one's own actions). type: 动态点赞, 动态评论, 项目关注, 项目评论, 粉丝. */
	static void add(int owner, int actor, String type, int did, int pid, String content) {
		Row a = UserApi.user(actor);
		if (owner == actor || a == null) {
			return;
		}
		news.add(new Row().set("id", next("news")).set("uid", owner).set("look", 0).set("type", type).set("dynamicid",
				did).set("projectid", pid).set("iuid", actor).set("title", a.s("uname")).set("content", content)
				.set("time", now()));
	}

	/** NewsVo: the customer-service user, and one page of the user's notices, newest first (absent when none). */
	static String list(Req r) {
		Row s = UserApi.user(serviceUid);
		Row out = new Row().set("user", UserApi.userBean(s).pick("uid", "uname", "description", "uhead"));
		List<Row> mine = newestFirst(all(news, "uid", r.qi("uid")));
		if (!mine.isEmpty()) {
			List<Row> l = new ArrayList<Row>();
			for (Row n : page(mine, r)) {
				Row a = UserApi.user(n.i("iuid"));
				Row b = n.pick("id", "look", "type", "dynamicid", "projectid", "iuid").set("uhead", a == null ? ""
						: a.s("uhead"));
				l.add(new Row().set("news", b.set("title", n.s("title")).set("content", n.s("content"))));
			}
			out.set("newsCustom", l);
		}
		return json(out);
	}
}
