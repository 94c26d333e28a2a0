// Stand-in for the book bar, book sharing, comments and book lists (community/service.readerapp.example, api.reader.example), answering from data.json and storing what is posted.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class BarApi {
	static final long DAY = 86400000L;

	static void register() {
		// ---- the bar's pages ----
		ROUTES.put("/home", r -> {
			JsonObject me = me(r);
			List<JsonObject> feeds = topics(t -> marked(me, "focus", l(t, "forum")));
			feeds.sort(byTime());
			List<JsonObject> hot = topics(t -> true);
			hot.sort(Comparator.comparingInt((JsonObject t) -> replies(t).size()).reversed());
			return ok(o("forums", forums(all("forums").stream().filter(f -> marked(me, "focus", l(f, "id"))).collect(Collectors.toList()), me),
					"banners", new JsonArray(), "recommends", topicList(hot.subList(0, Math.min(3, hot.size())), me),
					"focusedFeeds", topicList(feeds, me)));
		});
		ROUTES.put("/discover", r -> {
			JsonObject me = me(r);
			JsonArray pops = new JsonArray();
			for (JsonObject f : all("forums"))
				pops.add(o("name", s(f, "name"), "type", l(f, "id"), "topics", topicList(hotIn(l(f, "id")).subList(0, Math.min(3, hotIn(l(f, "id")).size())), me)));
			return ok(o("recommendForums", forums(all("forums").stream().filter(f -> !marked(me, "focus", l(f, "id"))).collect(Collectors.toList()), me),
					"popTopics", pops));
		});
		ROUTES.put("/discover/pops", r -> ok(o("topics", topicList(hotIn(r.l("type", 0)), me(r)))));
		ROUTES.put("/search", r -> {
			String key = r.p("keyword").toLowerCase();
			JsonObject me = me(r);
			List<JsonObject> found = topics(t -> (s(t, "title") + s(t, "content")).toLowerCase().contains(key));
			found.sort(byTime());
			List<JsonObject> page = after(found, r.l("baseId", 0), r.i("count", 20));
			JsonArray forums = forums(all("forums").stream().filter(f -> s(f, "name").toLowerCase().contains(key)).collect(Collectors.toList()), me);
			forums.forEach(f -> f.getAsJsonObject().addProperty("type", 10));
			return ok(o("forums", r.l("baseId", 0) == 0 ? forums : new JsonArray(), "topics", topicList(page, me)));
		});
		ROUTES.put("/forum/list", r -> ok(o("forums", forums(page(all("forums"), r, "offset", 30), me(r)),
				"specialForums", forums(all("forums").stream().filter(f -> l(f, "special") == 1).collect(Collectors.toList()), me(r)))));
		ROUTES.put("/forum/focused", r -> {
			JsonObject me = me(r);
			return ok(o("forums", forums(page(all("forums").stream().filter(f -> marked(me, "focus", l(f, "id"))).collect(Collectors.toList()),
					r, "offset", 20), me)));
		});
		ROUTES.put("/forum/detail", r -> {
			JsonObject f = byId("forums", r.l("forumId", 0)), me = me(r);
			if (f == null)
				return fail("没有这个书吧");
			JsonObject card = forums(List.of(f), me).get(0).getAsJsonObject();
			int exp = exp(me, l(f, "id"));
			JsonArray announces = new JsonArray();
			topics(t -> l(t, "forum") == l(f, "id") && l(t, "stick") == 1).forEach(t -> announces.add(o("id", l(t, "id"), "title", s(t, "title"))));
			card.add("banners", new JsonArray());
			card.addProperty("exp", exp);
			card.addProperty("badgeIndex", exp / 10 + 1);
			card.addProperty("badgeName", "Lv" + (exp / 10 + 1));
			card.addProperty("badgeCurrentExp", exp % 10);
			card.addProperty("badgeNextExp", 10);
			card.addProperty("signedToday", signedToday(me, l(f, "id")) ? 1 : 0);
			card.addProperty("signKeepDays", marks(m -> l(m, "user") == l(me, "id") && s(m, "kind").equals("sign") && l(m, "target") == l(f, "id")).size());
			return ok(o("header", card, "announces", announces));
		});
		ROUTES.put("/forum/detail/topics", r -> {
			List<JsonObject> list = topics(t -> l(t, "forum") == r.l("forumId", 0));
			list.sort(Comparator.comparingLong((JsonObject t) -> -l(t, "stick")).thenComparing(byTime()));
			return ok(o("topics", topicList(after(list, r.l("topicId", 0), r.i("count", 20)), me(r))));
		});
		ROUTES.put("/forum/assist/intro", r -> {
			JsonObject f = byId("forums", r.l("forumId", 0));
			JsonObject owner = byId("users", l(f, "owner"));
			return ok(o("owner", o("nickname", s(owner, "name"), "portrait", s(owner, "portrait"), "badgeName", "吧主", "gender", l(owner, "gender"),
					"badgeIndex", exp(owner, l(f, "id")) / 10 + 1), "intro", GSON.toJsonTree(List.of(o("title", s(f, "name"), "content", s(f, "intro"))))));
		});

		// ---- topics and replies ----
		ROUTES.put("/topic/detail", r -> {
			JsonObject t = byId("topics", r.l("topicId", 0));
			return t == null ? fail("帖子不存在") : ok(o("topic", topic(t, me(r))));
		});
		ROUTES.put("/topic/replies", r -> {
			JsonObject t = byId("topics", r.l("topicId", 0)), me = me(r);
			if (t == null)
				return fail("帖子不存在");
			List<JsonObject> list = replies(t);
			if (r.i("filter", 0) == 1)
				list.removeIf(x -> l(x, "user") != l(t, "user"));
			if (r.i("order", 0) == 1)
				java.util.Collections.reverse(list);
			JsonArray hot = new JsonArray();
			if (r.l("replyId", 0) == 0)
				replies(t).stream().filter(x -> likes(x) > 0).sorted(Comparator.comparingInt(BarApi::likes).reversed()).limit(3)
						.forEach(x -> hot.add(reply(x, me)));
			JsonArray items = new JsonArray();
			after(list, r.l("replyId", 0), r.i("count", 20)).forEach(x -> items.add(reply(x, me)));
			return ok(o("total", list.size(), "hotReplies", hot, "replies", items));
		});
		ROUTES.put("/reply/comments", r -> {
			JsonObject rp = byId("replies", r.l("replyId", 0)), me = me(r);
			if (rp == null)
				return fail("回复不存在");
			JsonArray items = new JsonArray();
			after(comments(l(rp, "id")), r.l("commentId", 0), r.i("count", 20)).forEach(c -> items.add(comment(c)));
			JsonObject answer = o("comments", items);
			if (r.i("fetchExtra", 0) == 1) {
				answer.add("topic", topic(byId("topics", l(rp, "topic")), me));
				answer.add("reply", reply(rp, me));
			}
			return ok(answer);
		});
		ROUTES.put("/post/topic", r -> {
			if (byId("forums", r.l("forumId", 0)) == null || r.p("content").isBlank())
				return fail("请选择书吧并填写内容");
			JsonObject t = insert("topics", o("forum", r.l("forumId", 0), "user", l(me(r), "id"), "type", r.i("type", 3),
					"title", r.p("title"), "content", r.p("content"), "time", System.currentTimeMillis(), "book", r.l("bookId", 0),
					"images", GSON.toJsonTree(r.p("images").isEmpty() ? List.of() : List.of(r.p("images").split(",")))));
			// a shared book: the user's share of that cloud path (made by /book/share/create) goes with the topic, in its forum
			for (JsonObject x : all("shares"))
				if (!r.p("cloudPath").isEmpty() && s(x, "path").equals(r.p("cloudPath")) && l(x, "user") == l(me(r), "id")) {
					t.addProperty("share", l(x, "id"));
					x.addProperty("forum", l(t, "forum"));
				}
			return o("success", true, "msg", "发表成功", "data", o("id", l(t, "id")));
		});
		ROUTES.put("/post/reply", r -> {
			JsonObject t = byId("topics", r.l("topicId", 0));
			if (t == null || r.p("content").isBlank())
				return fail("回复内容不能为空");
			JsonObject rp = insert("replies", o("topic", l(t, "id"), "user", l(me(r), "id"), "content", r.p("content"), "time", System.currentTimeMillis()));
			return o("success", true, "msg", "回复成功", "data", o("id", l(rp, "id")));
		});
		ROUTES.put("/post/reply/comment", r -> {
			JsonObject rp = byId("replies", r.l("replyId", 0)), at = byId("comments", r.l("commentId", 0));
			if (rp == null || r.p("content").isBlank())
				return fail("回复内容不能为空");
			insert("comments", o("reply", l(rp, "id"), "user", l(me(r), "id"), "content", r.p("content"), "time", System.currentTimeMillis(),
					"at", at == null ? 0 : l(at, "user")));
			return o("success", true, "msg", "回复成功");
		});

		// ---- the user's own marks on forums, topics and replies ----
		ROUTES.put("/personal/forum/focus", r -> setMark(r, "focus", r.l("forumId", 0), 1));
		ROUTES.put("/personal/forum/unfocus", r -> setMark(r, "focus", r.l("forumId", 0), 0));
		ROUTES.put("/personal/fav/topic/collect", r -> setMark(r, "collect", r.l("topicId", 0), marked(me(r), "collect", r.l("topicId", 0)) ? 0 : 1));
		ROUTES.put("/personal/like/reply", r -> setMark(r, "like", r.l("replyId", 0), marked(me(r), "like", r.l("replyId", 0)) ? 0 : 1));
		ROUTES.put("/personal/attitude/topic", r -> setMark(r, "attitude", r.l("topicId", 0), r.i("attitude", 0)));
		ROUTES.put("/personal/versus/opinion", r -> setMark(r, "opinion", r.l("topicId", 0), r.i("opinion", 0)));
		ROUTES.put("/personal/complaint/post", r -> {
			insert("complaints", o("user", l(me(r), "id"), "post", r.l("postId", 0), "postType", r.i("postType", 0), "reason", r.p("reasonType"),
					"description", r.p("description")));
			return o("success", true, "msg", "举报已收到");
		});
		ROUTES.put("/personal/forum/sign", r -> {
			JsonObject me = me(r);
			long forum = r.l("forumId", 0);
			if (signedToday(me, forum))
				return o("success", false, "msg", "今天已经签到过了", "data", o());
			insert("marks", o("user", l(me, "id"), "kind", "sign", "target", forum, "value", 1, "time", System.currentTimeMillis()));
			int exp = exp(me, forum);
			return o("success", true, "msg", "签到成功", "data", o("receiptExp", 1, "badgeIndex", exp / 10 + 1, "badgeName", "Lv" + (exp / 10 + 1),
					"signKeepDays", marks(m -> l(m, "user") == l(me, "id") && s(m, "kind").equals("sign") && l(m, "target") == forum).size(),
					"signMsg", "经验+1", "badgeNextExp", 10 - exp % 10));
		});
		ROUTES.put("/personal/notifies", r -> {
			List<JsonObject> list = notifies(me(r), r.i("type", 0));
			JsonArray items = new JsonArray();
			after(list, r.l("notifyId", 0), r.i("count", 20)).forEach(items::add);
			return ok(o("notifies", items));
		});
		ROUTES.put("/personal/notifies/remove", r -> {
			for (String id : r.p("notifyIds").split(","))
				if (!id.isBlank())
					insert("marks", o("user", l(me(r), "id"), "kind", "removed", "target", Long.parseLong(id.trim()), "value", 1));
			return o("success", true, "msg", "");
		});
		ROUTES.put("/personal/news", r -> {
			JsonObject me = me(r);
			return ok(o("notifyStatus", o("system", 0, "reply", notifies(me, 0).size()),
					"topForums", forums(all("forums").stream().filter(f -> marked(me, "focus", l(f, "id"))).collect(Collectors.toList()), me)));
		});
		ROUTES.put("/personal/home", r -> {
			JsonObject me = me(r), u = r.l("userId", 0) > 0 ? byId("users", r.l("userId", 0)) : me;
			if (u == null)
				return fail("用户不存在");
			List<JsonObject> mine = topics(t -> l(t, "user") == l(u, "id")), said = all("replies").stream().filter(x -> l(x, "user") == l(u, "id")).collect(Collectors.toList());
			mine.sort(byTime());
			return ok(o("topForums", forums(all("forums").stream().filter(f -> marked(u, "focus", l(f, "id"))).collect(Collectors.toList()), u),
					"topics", topicList(mine.subList(0, Math.min(3, mine.size())), me), "topicCount", mine.size(),
					"replies", myReplies(said.subList(0, Math.min(3, said.size()))), "replyCount", said.size(),
					"info", o("gender", l(u, "gender"), "nickname", s(u, "name"), "portrait", s(u, "portrait"))));
		});
		ROUTES.put("/personal/topics", r -> {
			long uid = r.l("userId", l(me(r), "id"));
			List<JsonObject> mine = topics(t -> l(t, "user") == uid);
			mine.sort(byTime());
			return ok(o("total", mine.size(), "topics", topicList(page(mine, r, "offset", 20), me(r))));
		});
		ROUTES.put("/personal/replies", r -> {
			long uid = r.l("userId", l(me(r), "id"));
			List<JsonObject> said = all("replies").stream().filter(x -> l(x, "user") == uid).collect(Collectors.toList());
			return ok(o("total", said.size(), "replies", myReplies(page(said, r, "offset", 20))));
		});
		ROUTES.put("/social/share/topic", r -> {
			JsonObject t = byId("topics", r.l("id", 0));
			return t == null ? fail("帖子不存在") : ok(o("thumb", StoreApi.cover(l(t, "id")), "url", "http://www.readerapp.example/topic/" + l(t, "id")));
		});

		// ---- bar admins: the forum's owner only ----
		ROUTES.put("/admin/digest/topic", r -> admin(r, byId("topics", r.l("topicId", 0)), t -> t.addProperty("digest", r.i("state", 0))));
		ROUTES.put("/admin/stick/topic", r -> admin(r, byId("topics", r.l("topicId", 0)), t -> t.addProperty("stick", r.i("state", 0))));
		ROUTES.put("/admin/trash/topic", r -> admin(r, byId("topics", r.l("topicId", 0)), t -> data.getAsJsonArray("topics").remove(t)));
		ROUTES.put("/admin/trash/reply", r -> {
			JsonObject rp = byId("replies", r.l("replyId", 0));
			return admin(r, rp == null ? null : byId("topics", l(rp, "topic")), t -> data.getAsJsonArray("replies").remove(rp));
		});
		Api ban = r -> {
			JsonObject f = byId("forums", r.l("forumId", 0));
			if (f == null || l(f, "owner") != l(me(r), "id"))
				return fail("没有权限");
			insert("marks", o("user", r.l("userId", 0), "kind", "ban", "target", l(f, "id"), "value", r.path.endsWith("apply") ? r.i("type", 1) : 0));
			return o("success", true, "msg", "");
		};
		ROUTES.put("/admin/user/ban/apply", ban);
		ROUTES.put("/admin/user/ban/lift", ban);

		// ---- pictures for posts: a key to upload under, then the upload host keeps it ----
		ROUTES.put("/personal/image/preupload", r -> {
			JsonArray list = new JsonArray();
			for (int i = 0; i < r.i("count", 1); i++) {
				String key = "upload/" + java.util.UUID.randomUUID() + (r.i("type", 0) == 1 ? ".png" : ".jpg");
				list.add(o("key", key, "token", Integer.toHexString(key.hashCode()), "url", "https://upload.qiniu.com/" + key));
			}
			return o("success", true, "data", list);
		});
		ROUTES.put("/personal/image/delete", r -> o("success", CloudApi.UPLOADS.remove(r.p("url").replaceAll("^.*?/(upload/)", "$1")) != null, "msg", ""));

		// ---- shared books ----
		ROUTES.put("/_/shared_books", r -> {
			List<JsonObject> list = all("shares").stream().filter(x -> r.l("forumId", 0) == 0 || l(x, "forum") == r.l("forumId", 0)).collect(Collectors.toList());
			if (r.i("order", 0) == 1)
				list.sort(Comparator.comparingLong((JsonObject x) -> -l(x, "downloadCount")));
			Set<Long> forumIds = new LinkedHashSet<>();
			all("shares").forEach(x -> forumIds.add(l(x, "forum")));
			return ok(o("books", a(page(list, r, "offset", 20).stream().map(BarApi::shareBook).collect(Collectors.toList())),
					"forums", forums(all("forums").stream().filter(f -> forumIds.contains(l(f, "id"))).collect(Collectors.toList()), me(r))));
		});
		ROUTES.put("/_/book/detail", r -> {
			for (JsonObject t : topics(x -> l(x, "share") == r.l("id", 0)))
				return ok(o("book", shareBook(byId("shares", l(t, "share")), "topicId", l(t, "id"), "postId", 0, "posterId", l(t, "user"),
						"postType", 1, "replied", replies(t).stream().anyMatch(x -> l(x, "user") == l(me(r), "id")) ? 1 : 0, "topicTitle", s(t, "title"))));
			for (JsonObject t : topics(x -> l(x, "book") == r.l("id", 0)))
				return ok(o("book", shareBook(byId("books", l(t, "book")), "topicId", l(t, "id"), "postId", 0, "posterId", l(t, "user"),
						"postType", 1, "replied", replies(t).stream().anyMatch(x -> l(x, "user") == l(me(r), "id")) ? 1 : 0, "topicTitle", s(t, "title"))));
			return ok(o());
		});
		ROUTES.put("/_/book/reviews", r -> {
			List<JsonObject> list = topics(t -> t.has("book") && l(t, "type") == 7 && (r.q.containsKey("bid") ? l(t, "book") == r.l("bid", -1)
					: !r.p("name").isEmpty() && s(byId("books", l(t, "book")), "name").equals(r.p("name"))));
			list.sort(byTime());
			return o("success", true, "data", o("total", list.size(), "topics", topicList(after(list, r.l("topicId", 0), r.i("count", 20)), me(r))));
		});
		ROUTES.put("/personal/expired_share_books", r -> {
			long now = System.currentTimeMillis();
			return ok(o("books", a(all("shares").stream().filter(x -> l(x, "user") == l(me(r), "id") && l(x, "shareEndTime") < now)
					.map(BarApi::shareBook).collect(Collectors.toList())), "nextRequestIn", DAY));
		});
		Api reshare = r -> {
			for (JsonObject x : all("shares"))
				if (l(x, "user") == l(me(r), "id") && (r.l("id", 0) == 0 || l(x, "id") == r.l("id", 0)))
					x.addProperty("shareEndTime", System.currentTimeMillis() + 30 * DAY);
			return o("success", true, "msg", "");
		};
		ROUTES.put("/personal/reshare/book", reshare);
		ROUTES.put("/personal/reshare/batch", reshare);
		ROUTES.put("/book/share/create", r -> {
			JsonObject x = insert("shares", o("user", l(me(r), "id"), "forum", 0, "createTime", System.currentTimeMillis(),
					"shareEndTime", System.currentTimeMillis() + (r.l("expiresIn", 0) > 0 ? r.l("expiresIn", 0) : 30 * DAY), "downloadCount", 0));
			for (String k : new String[] { "bookName", "category", "description", "format", "path", "url", "author", "tags", "wordCount",
					"recommends" })
				x.addProperty(k, r.p(k));
			for (String k : new String[] { "fine", "size", "state", "score", "bookId", "bookstore" })
				x.addProperty(k, r.l(k, 0));
			return o("success", true);
		});
		ROUTES.put("/book/share/remove", r -> {
			JsonObject x = byId("shares", r.l("id", 0));
			return o("success", x != null && l(x, "user") == l(me(r), "id") && data.getAsJsonArray("shares").remove(x));
		});
		ROUTES.put("/book/share/vote", r -> {
			JsonObject x = byId("shares", r.l("id", 0));
			if (x == null || marked(me(r), "vote", l(x, "id")))
				return o("success", true, "code", 1);
			insert("marks", o("user", l(me(r), "id"), "kind", "vote", "target", l(x, "id"), "value", r.i("vote", 1)));
			return o("success", true, "code", 0);
		});
		ROUTES.put("/book/share/comment", r -> {
			if (byId("shares", r.l("id", 0)) == null || r.p("content").isBlank())
				return o("success", false);
			insert("shareComments", o("shareId", r.l("id", 0), "userId", l(me(r), "id"), "content", r.p("content"), "createTime", System.currentTimeMillis()));
			return o("success", true);
		});
		ROUTES.put("/book/share/request", r -> {
			insert("marks", o("user", l(me(r), "id"), "kind", "request", "target", r.l("id", 0), "value", 1));
			return o("success", byId("shares", r.l("id", 0)) != null);
		});
		ROUTES.put("/book/share/list", r -> {
			List<JsonObject> list = all("shares").stream().filter(x -> r.i("scope", 0) == 0 || l(x, "user") == l(me(r), "id")).collect(Collectors.toList());
			list.sort(r.i("order_type", 0) == 1 ? Comparator.comparingLong((JsonObject x) -> -l(x, "downloadCount"))
					: Comparator.comparingLong((JsonObject x) -> -l(x, "createTime")));
			return o("shares", a(page(list, r, "offset", 20).stream().map(BarApi::shareItem).collect(Collectors.toList())));
		});
		ROUTES.put("/book/share/detail", r -> {
			JsonObject x = byId("shares", r.l("id", 0));
			if (x == null)
				return o("success", false);
			List<JsonObject> list = all("shareComments").stream().filter(c -> l(c, "shareId") == l(x, "id")).collect(Collectors.toList());
			List<JsonObject> page = page(list, r, "offset", 20);
			JsonArray items = new JsonArray();
			page.forEach(c -> {
				JsonObject u = byId("users", l(c, "userId"));
				items.add(o("id", l(c, "id"), "shareId", l(x, "id"), "userId", l(u, "id"), "createTime", l(c, "createTime"), "content", s(c, "content"),
						"userName", s(u, "name"), "portrait", s(u, "portrait"), "customPortrait", ""));
			});
			return o("share", shareItem(x), "comments", items, "count", page.size(), "offset", r.i("offset", 0), "total", list.size());
		});
		ROUTES.put("/book/share/report_download", r -> {
			JsonObject x = byId("shares", r.l("id", 0));
			if (x != null)
				x.addProperty("downloadCount", l(x, "downloadCount") + 1);
			return o("success", x != null);
		});
		ROUTES.put("/book/share/report", r -> {
			insert("complaints", o("user", l(me(r), "id"), "share", r.l("id", 0)));
			return o("success", true);
		});
		Api messages = r -> o("success", true, "count", 0, "messages", new JsonArray());
		ROUTES.put("/user/msg/inquire", messages);
		ROUTES.put("/user/msg/list", messages);
		ROUTES.put("/user/msg/read", messages);

		// ---- book comments on the store's pages: they are review topics of the book bar ----
		ROUTES.put("/client_books/add_book_comment_topic", r -> {
			if (r.p("contents").isBlank())
				return o("status", 0);
			insert("topics", o("forum", l(all("forums").get(0), "id"), "user", r.l("user_id", l(me(r), "id")), "type", 7, "title", r.p("title"),
					"content", r.p("contents"), "time", System.currentTimeMillis(), "book", r.l("bid", 0)));
			return o("status", 1);
		});
		ROUTES.put("/client_books/add_book_comment_reply", r -> {
			if (byId("topics", r.l("comment_id", 0)) == null || r.p("contents").isBlank())
				return o("status", 0);
			insert("replies", o("topic", r.l("comment_id", 0), "user", r.l("user_id", l(me(r), "id")), "content", r.p("contents"), "time", System.currentTimeMillis()));
			return o("status", 1);
		});
		ROUTES.put("/client_books/add_book_topic", r -> {
			if (byId("replies", r.l("reply_id", 0)) == null || r.p("contents").isBlank())
				return o("status", 0);
			insert("comments", o("reply", r.l("reply_id", 0), "user", r.l("user_id", l(me(r), "id")), "content", r.p("contents"), "time", System.currentTimeMillis(), "at", 0));
			return o("status", 1);
		});

		// ---- book lists (albums) ----
		ROUTES.put("/books/album/list", r -> {
			JsonObject me = me(r);
			List<JsonObject> list = all("albums").stream().filter(x -> (r.p("tag").isEmpty() || s(x, "tags").contains(r.p("tag")))
					&& (r.l("bid", 0) == 0 || ids(x, "books").contains(r.l("bid", 0)))).collect(Collectors.toList());
			if (r.i("orderType", 0) == 1)
				list.sort(Comparator.comparingInt((JsonObject x) -> -marks(m -> s(m, "kind").equals("albumcollect") && l(m, "target") == l(x, "id")).size()));
			List<JsonObject> page = page(list, r, "offset", 20);
			Set<String> tags = new LinkedHashSet<>();
			all("albums").forEach(x -> tags.addAll(List.of(s(x, "tags").split(" "))));
			return o("offset", r.i("offset", 0) + page.size(), "totalCount", list.size(),
					"albums", a(page.stream().map(x -> album(x, me)).collect(Collectors.toList())), "tags", GSON.toJsonTree(tags));
		});
		ROUTES.put("/books/album/detail", r -> {
			JsonObject x = byId("albums", r.l("id", 0));
			if (x == null)
				return o("items", new JsonArray());
			List<JsonObject> page = page(StoreApi.books(b -> ids(x, "books").contains(l(b, "id"))), r, "offset", 20);
			return o("offset", r.i("offset", 0) + page.size(), "album", r.i("offset", 0) == 0 ? album(x, me(r)) : o(), "items", StoreApi.items(page));
		});
		ROUTES.put("/books/album/comment", r -> {
			if (byId("albums", r.l("id", 0)) == null || r.p("content").isBlank())
				return o("success", false, "code", 1);
			insert("albumComments", o("album", r.l("id", 0), "userId", l(me(r), "id"), "content", r.p("content"), "createTime", System.currentTimeMillis()));
			return o("success", true, "code", 0);
		});
		ROUTES.put("/books/album/vote", r -> setMark(r, "albumvote", r.l("id", 0), r.i("value", 1)));
		ROUTES.put("/books/album/collect", r -> setMark(r, "albumcollect", r.l("id", 0), r.i("value", 1)));
		ROUTES.put("/books/album/comments", r -> {
			List<JsonObject> list = all("albumComments").stream().filter(c -> l(c, "album") == r.l("id", 0)).collect(Collectors.toList());
			list.sort(Comparator.comparingLong((JsonObject c) -> -l(c, "createTime")));
			List<JsonObject> page = page(list, r, "offset", 20);
			JsonArray items = new JsonArray();
			page.forEach(c -> {
				JsonObject u = byId("users", l(c, "userId"));
				items.add(o("id", l(c, "id"), "content", s(c, "content"), "userId", l(u, "id"), "portrait", s(u, "portrait"), "customPortrait", "",
						"username", s(u, "name"), "createTime", l(c, "createTime")));
			});
			return o("totalCount", list.size(), "offset", r.i("offset", 0) + page.size(), "count", page.size(), "replyCount", list.size(), "comments", items);
		});
		ROUTES.put("/user/like/subject", r -> {
			JsonObject s = byId("subjects", r.l("subjectId", 0));
			if (s == null)
				return o("success", false, "msg", "没有这个专题");
			String k = r.i("like", 1) > 0 ? "likes" : "dislikes";
			s.addProperty(k, l(s, k) + 1);
			return o("success", true);
		});

		// ---- the sign-in page (CommonLogin): one entry per account; each ends at post_signin naming that user ----
		ROUTES.put("/signin", r -> {
			if (r.p("type").equals("baidu"))
				return CloudApi.signin();
			StringBuilder page = new StringBuilder("<html><head><title>登录</title></head><body>");
			for (JsonObject u : all("users")) {
				String token = Integer.toHexString(("user" + l(u, "id")).hashCode());
				page.append("<p><a href=\"http://sso.readerapp.example/post_signin?provider=phone&uid=").append(l(u, "id"))
						.append("&nickname=").append(java.net.URLEncoder.encode(s(u, "name"), "UTF-8")).append("&portrait=")
						.append(java.net.URLEncoder.encode(s(u, "portrait"), "UTF-8")).append("&token=").append(token).append("\">")
						.append(s(u, "name")).append("</a></p>");
			}
			return page.append("</body></html>").toString();
		});

		// ---- the account's sync server (com.fenneLin.syn.InforSyn): the user, the portrait and reading statistics ----
		ROUTES.put("/sync/login", r -> {
			JsonObject u = all("users").stream().filter(x -> s(x, "baiduid").equals(r.p("baiduid"))).findFirst().orElse(null);
			if (u == null)
				u = insert("users", o("name", r.p("baiduname"), "baiduid", r.p("baiduid"), "portrait", "", "gender", 2, "balance", 0, "points", 0));
			return syncUser(u);
		});
		ROUTES.put("/sync/user", r -> syncUser(me(r)));
		ROUTES.put("/sync/avatar/preupload", r -> {
			String key = "upload/avatar-" + l(me(r), "id") + "-" + System.currentTimeMillis() + ".jpg";
			return o("code", 0, "data", o("up_key", key, "up_token", Integer.toHexString(key.hashCode()), "header_url",
					"https://upload.qiniu.com/" + key, "avatar_path", key));
		});
		ROUTES.put("/sync/avatar/update", r -> {
			me(r).addProperty("portrait", r.p("url"));
			return syncUser(me(r));
		});
		ROUTES.put("/sync/avatar/undo", r -> o("code", 0));
		// the books the reader kept ("state" 1: read to the end) and its reading sessions, per user
		ROUTES.put("/sync/read_logs", r -> {
			long now = System.currentTimeMillis();
			for (JsonElement e : JsonParser.parseString(r.p("data")).getAsJsonArray()) {
				JsonObject b = e.getAsJsonObject();
				JsonObject read = all("reads").stream().filter(x -> l(x, "user") == l(me(r), "id") && s(x, "name").equals(s(b, "bookname")))
						.findFirst().orElseGet(() -> insert("reads", o("user", l(me(r), "id"), "name", s(b, "bookname"), "start", now, "finish", 0)));
				read.addProperty("category", s(b, "category"));
				if (l(b, "state") == 1 && l(read, "finish") == 0)
					read.addProperty("finish", now);
			}
			return o("code", 0);
		});
		ROUTES.put("/sync/read_times", r -> {
			java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (JsonElement e : JsonParser.parseString(r.p("data")).getAsJsonArray()) {
				JsonObject t = e.getAsJsonObject();
				try {
					insert("readtimes", o("user", l(me(r), "id"), "begin", format.parse(s(t, "beginTime")).getTime(), "end",
							format.parse(s(t, "endTime")).getTime()));
				} catch (java.text.ParseException unreadable) {
				}
			}
			return o("code", 0);
		});
		// counts and categories of the books, seconds read per hour of the day, days read
		ROUTES.put("/sync/statistic", r -> {
			List<JsonObject> reads = all("reads").stream().filter(x -> l(x, "user") == l(me(r), "id")).collect(Collectors.toList());
			List<JsonObject> times = all("readtimes").stream().filter(x -> l(x, "user") == l(me(r), "id")).collect(Collectors.toList());
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			long[] seconds = new long[24];
			Set<String> days = new LinkedHashSet<>();
			for (JsonObject t : times) {
				calendar.setTimeInMillis(l(t, "begin"));
				seconds[calendar.get(java.util.Calendar.HOUR_OF_DAY)] += (l(t, "end") - l(t, "begin")) / 1000;
				days.add(calendar.get(java.util.Calendar.YEAR) + "-" + calendar.get(java.util.Calendar.DAY_OF_YEAR));
			}
			JsonArray hourly = new JsonArray();
			for (long hour : seconds)
				hourly.add(hour);
			JsonArray cats = new JsonArray();
			reads.stream().collect(Collectors.groupingBy(x -> s(x, "category"), Collectors.counting()))
					.forEach((c, n) -> cats.add(o("name", c, "count", n)));
			return o("code", 0, "data", o("readCount", reads.size(), "finishCount", reads.stream().filter(x -> l(x, "finish") > 0).count(),
					"readDays", days.size(), "readHours", java.util.Arrays.stream(seconds).sum() / 3600, "hourly", hourly,
					"categories", cats));
		});
		ROUTES.put("/sync/have_read", r -> o("code", 0, "data", a(all("reads").stream().filter(x -> l(x, "user") == l(me(r), "id")
				&& (r.i("finished", 0) == 0 || l(x, "finish") > 0)).map(x -> o("name", s(x, "name"), "category", s(x, "category"),
				"start", l(x, "start"), "finish", l(x, "finish"))).collect(Collectors.toList()))));
		needUser("/post/topic", "/post/reply", "/post/reply/comment", "/personal/forum/focus", "/personal/forum/unfocus",
				"/personal/fav/topic/collect", "/personal/like/reply", "/personal/attitude/topic", "/personal/versus/opinion",
				"/personal/complaint/post", "/personal/forum/sign", "/personal/notifies/remove", "/personal/reshare/book",
				"/personal/reshare/batch", "/book/share/create", "/book/share/vote", "/book/share/comment", "/book/share/request",
				"/book/share/report", "/books/album/comment", "/books/album/vote", "/books/album/collect", "/sync/user",
				"/sync/avatar/preupload", "/sync/avatar/update");
	}

	static JsonObject syncUser(JsonObject u) {
		return o("code", 0, "msg", "", "data", o("id", l(u, "id"), "name", s(u, "name"), "nickname", s(u, "name"), "portrait",
				s(u, "portrait"), "gender", l(u, "gender"), "token", Integer.toHexString(("user" + l(u, "id")).hashCode()), "provider", "baidu"));
	}

	// ---- the current user and their marks ----

	/** The signed-in user of the bar: the user the app's user id names, else null (no one). */
	static JsonObject me(Req r) {
		String id = r.head.getOrDefault("info-userid", "");
		return id.matches("\\d+") ? byId("users", Long.parseLong(id)) : null;
	}

	/** These routes act as the user: a request that names no user is refused, as a signed-out user is. */
	static void needUser(String... paths) {
		for (String p : paths) {
			Api api = ROUTES.get(p);
			ROUTES.put(p, r -> me(r) == null ? o("success", false, "code", 401, "msg", "请先登录", "data", o()) : api.answer(r));
		}
	}

	static List<JsonObject> marks(Predicate<JsonObject> keep) {
		return all("marks").stream().filter(keep).collect(Collectors.toList());
	}

	/** The user's latest mark of this kind on the target, 0 when none. */
	static long mark(JsonObject user, String kind, long target) {
		long value = 0;
		for (JsonObject m : marks(m -> l(m, "user") == l(user, "id") && s(m, "kind").equals(kind) && l(m, "target") == target))
			value = l(m, "value");
		return value;
	}

	static boolean marked(JsonObject user, String kind, long target) {
		return mark(user, kind, target) != 0;
	}

	static JsonObject setMark(Req r, String kind, long target, int value) {
		insert("marks", o("user", l(me(r), "id"), "kind", kind, "target", target, "value", value, "time", System.currentTimeMillis()));
		return o("success", true, "msg", "", "code", 0);
	}

	static int count(String kind, long target, long value) {
		java.util.Map<Long, Long> last = new java.util.HashMap<>();
		marks(m -> s(m, "kind").equals(kind) && l(m, "target") == target).forEach(m -> last.put(l(m, "user"), l(m, "value")));
		return (int) last.values().stream().filter(v -> value == 0 ? v != 0 : v == value).count();
	}

	static boolean signedToday(JsonObject user, long forum) {
		long today = System.currentTimeMillis() / DAY;
		return !marks(m -> l(m, "user") == l(user, "id") && s(m, "kind").equals("sign") && l(m, "target") == forum && l(m, "time") / DAY == today).isEmpty();
	}

	/** Experience in a forum: a point a sign-in, a topic and a reply there. */
	static int exp(JsonObject user, long forum) {
		return marks(m -> l(m, "user") == l(user, "id") && s(m, "kind").equals("sign") && l(m, "target") == forum).size()
				+ topics(t -> l(t, "forum") == forum && l(t, "user") == l(user, "id")).size()
				+ (int) all("replies").stream().filter(x -> l(x, "user") == l(user, "id") && l(byId("topics", l(x, "topic")), "forum") == forum).count();
	}

	/** Replies and comments by others on the user's topics (type 1) and replies (type 2), newest first. */
	static List<JsonObject> notifies(JsonObject me, int type) {
		List<JsonObject> list = new ArrayList<>();
		if (type != 2)
			for (JsonObject x : all("replies")) {
				JsonObject t = byId("topics", l(x, "topic"));
				if (t != null && l(t, "user") == l(me, "id") && l(x, "user") != l(me, "id"))
					list.add(notify(me, x, t, 1, l(x, "id"), 0));
			}
		if (type != 1)
			for (JsonObject c : all("comments")) {
				JsonObject x = byId("replies", l(c, "reply"));
				if (x != null && l(x, "user") == l(me, "id") && l(c, "user") != l(me, "id"))
					list.add(notify(me, c, byId("topics", l(x, "topic")), 2, l(x, "id"), l(c, "id")));
			}
		list.removeIf(n -> marked(me, "removed", l(n, "id")));
		list.sort(Comparator.comparingLong((JsonObject n) -> -l(n, "createTime")));
		return list;
	}

	private static JsonObject notify(JsonObject me, JsonObject post, JsonObject t, int type, long replyId, long commentId) {
		JsonObject u = byId("users", l(post, "user")), f = byId("forums", l(t, "forum"));
		return o("id", type * 1000000L + l(post, "id"), "createTime", l(post, "time"), "forumId", l(f, "id"), "forumName", s(f, "name"),
				"topicId", l(t, "id"), "title", s(t, "title"), "type", type, "targetId", l(t, "id"), "content", s(post, "content"), "read", 0,
				"nickname", s(u, "name"), "gender", l(u, "gender"), "portrait", s(u, "portrait"), "replyId", replyId, "commentId", commentId);
	}

	// ---- topics, replies, forums as the bar's parsers read them ----

	static List<JsonObject> topics(Predicate<JsonObject> keep) {
		return all("topics").stream().filter(keep).collect(Collectors.toList());
	}

	static Comparator<JsonObject> byTime() {
		return Comparator.comparingLong((JsonObject t) -> -l(t, "time"));
	}

	static List<JsonObject> hotIn(long forum) {
		List<JsonObject> list = topics(t -> l(t, "forum") == forum);
		list.sort(Comparator.comparingInt((JsonObject t) -> replies(t).size()).reversed());
		return list;
	}

	static List<JsonObject> replies(JsonObject t) {
		return all("replies").stream().filter(x -> l(x, "topic") == l(t, "id")).collect(Collectors.toList());
	}

	static List<JsonObject> comments(long reply) {
		return all("comments").stream().filter(c -> l(c, "reply") == reply).collect(Collectors.toList());
	}

	static int likes(JsonObject reply) {
		return count("like", l(reply, "id"), 1);
	}

	/** The items after the one with the given id (all when 0), at most count of them. */
	static List<JsonObject> after(List<JsonObject> list, long id, int count) {
		int from = 0;
		for (int i = 0; i < list.size(); i++)
			if (id != 0 && l(list.get(i), "id") == id)
				from = i + 1;
		return list.subList(from, Math.min(list.size(), from + (count > 0 ? count : 20)));
	}

	static JsonArray topicList(List<JsonObject> list, JsonObject me) {
		return a(list.stream().map(t -> topic(t, me)).collect(Collectors.toList()));
	}

	static final String[] TYPE_NAMES = { "", "", "分享", "话题", "求书", "书单", "活动", "书评", "PK", "原创" };

	static JsonObject topic(JsonObject t, JsonObject me) {
		JsonObject u = byId("users", l(t, "user")), f = byId("forums", l(t, "forum"));
		List<JsonObject> replies = replies(t);
		int type = (int) l(t, "type");
		JsonObject o = o("id", l(t, "id"), "type", type, "typeName", type < TYPE_NAMES.length ? TYPE_NAMES[type] : "", "title", s(t, "title"), "content", s(t, "content"),
				"forumId", l(f, "id"), "forumName", s(f, "name"), "postTime", l(t, "time"), "posterId", l(u, "id"), "nickname", s(u, "name"),
				"portrait", s(u, "portrait"), "url", "http://tb.himg.baidu.com/sys/portrait/item/" + s(u, "portrait"), "gender", l(u, "gender"),
				"badgeIndex", exp(u, l(f, "id")) / 10 + 1, "replyCount", replies.size(),
				"uniqueReplyCount", replies.stream().map(x -> l(x, "user")).distinct().count(), "upCount", count("attitude", l(t, "id"), 1),
				"downCount", count("attitude", l(t, "id"), 2), "favCount", count("collect", l(t, "id"), 0), "hotDegree", replies.size(),
				"stick", l(t, "stick"), "digest", l(t, "digest"), "hotRank", 0, "attitude", mark(me, "attitude", l(t, "id")),
				"collected", marked(me, "collect", l(t, "id")) ? 1 : 0, "owner", l(f, "owner") == l(me, "id") ? 1 : 0, "assist", 0,
				"userOpinion", marked(me, "opinion", l(t, "id")) ? mark(me, "opinion", l(t, "id")) : -1,
				"images", t.has("images") ? t.get("images") : new JsonArray());
		if (l(t, "book") > 0 && byId("books", l(t, "book")) != null)
			o.add("book", shareBook(byId("books", l(t, "book"))));
		if (byId("shares", l(t, "share")) != null)
			o.add("book", shareBook(byId("shares", l(t, "share"))));
		if (type == 8)
			o.add("embedContent", o("point1", s(t, "point1"), "point2", s(t, "point2"), "point1Count", count("opinion", l(t, "id"), 1),
					"point2Count", count("opinion", l(t, "id"), 2)));
		if (type == 5 && byId("albums", l(t, "album")) != null) {
			JsonObject al = byId("albums", l(t, "album"));
			List<JsonObject> books = StoreApi.books(b -> ids(al, "books").contains(l(b, "id")));
			o.add("embedContent", o("albumId", l(al, "id"), "albumName", s(al, "name"), "bookCount", books.size(), "albumDescription", s(al, "remarks"),
					"albumKeywords", s(al, "tags"), "bookCovers", books.stream().map(b -> StoreApi.cover(l(b, "id"))).collect(Collectors.joining(",")),
					"covers", a(books.stream().map(b -> GSON.toJsonTree(StoreApi.cover(l(b, "id")))).collect(Collectors.toList())),
					"books", a(books.stream().map(BarApi::shareBook).collect(Collectors.toList()))));
		}
		return o;
	}

	static JsonObject reply(JsonObject x, JsonObject me) {
		JsonObject u = byId("users", l(x, "user")), t = byId("topics", l(x, "topic"));
		List<JsonObject> comments = comments(l(x, "id"));
		return o("id", l(x, "id"), "content", s(x, "content"), "posterId", l(u, "id"), "postTime", l(x, "time"), "topicPosterId", l(t, "user"),
				"opinion", mark(u, "opinion", l(t, "id")), "floor", replies(t).indexOf(x) + 1, "likeCount", likes(x),
				"liked", marked(me, "like", l(x, "id")) ? 1 : 0, "nickname", s(u, "name"), "portrait", s(u, "portrait"), "gender", l(u, "gender"),
				"badgeIndex", exp(u, l(t, "forum")) / 10 + 1, "commentCount", comments.size(), "deviceModel", "",
				"comments", a(comments.subList(0, Math.min(3, comments.size())).stream().map(BarApi::comment).collect(Collectors.toList())));
	}

	static JsonArray myReplies(List<JsonObject> said) {
		JsonArray list = new JsonArray();
		for (JsonObject x : said) {
			JsonObject t = byId("topics", l(x, "topic"));
			list.add(o("id", l(x, "id"), "content", s(x, "content"), "topicTitle", s(t, "title"), "posterId", l(x, "user"), "postTime", l(x, "time"),
					"topicPosterId", l(t, "user"), "floor", replies(t).indexOf(x) + 1, "likeCount", likes(x), "topicType", l(t, "type"),
					"topicTypeName", l(t, "type") < TYPE_NAMES.length ? TYPE_NAMES[(int) l(t, "type")] : "", "topicId", l(t, "id"), "forumName", s(byId("forums", l(t, "forum")), "name")));
		}
		return list;
	}

	static JsonObject comment(JsonObject c) {
		JsonObject u = byId("users", l(c, "user")), at = byId("users", l(c, "at"));
		return o("id", l(c, "id"), "content", s(c, "content"), "posterId", l(u, "id"), "postTime", l(c, "time"), "atId", l(at, "id"),
				"atNickname", s(at, "name"), "nickname", s(u, "name"), "portrait", s(u, "portrait"), "gender", l(u, "gender"));
	}

	/**
	 * The bars as cards. "role" is the bar's kind, which the app's publishing follows, not the user's
	 * place in it: 0 an ordinary bar (its publish menu: 话题, 书评, 分享, 求书), 1 one without publishing
	 * (nor the more menu's follow), 2 one of topics only (no header), 3 one of original writing (原创);
	 * a bar whose data names none is ordinary.
	 */
	static JsonArray forums(List<JsonObject> list, JsonObject me) {
		JsonArray out = new JsonArray();
		long today = System.currentTimeMillis() / DAY;
		for (JsonObject f : list)
			out.add(o("id", l(f, "id"), "name", s(f, "name"), "thumb", StoreApi.cover(l(f, "id")), "focusCount", count("focus", l(f, "id"), 1),
					"topicCount", topics(t -> l(t, "forum") == l(f, "id")).size(), "focused", marked(me, "focus", l(f, "id")) ? 1 : 0,
					"signCountToday", marks(m -> s(m, "kind").equals("sign") && l(m, "target") == l(f, "id") && l(m, "time") / DAY == today).size(),
					"badgeIndex", exp(me, l(f, "id")) / 10 + 1, "role", l(f, "role"), "hotRank", 0));
		return out;
	}

	/** A book of the store as the bar shows it. */
	static JsonObject shareBook(JsonObject b, Object... more) {
		JsonObject o;
		if (!b.has("path"))
			o = o("bid", l(b, "id"), "id", l(b, "id"), "bookstore", l(b, "store"), "name", s(b, "name"), "author", s(b, "author"),
					"cover", StoreApi.cover(l(b, "id")), "cloudLink", "", "cloudPath", "", "format", "txt", "expiresIn", 0, "shareEndTime", 0,
					"fileSize", StoreApi.text(b).length());
		else // a book a user shared from the cloud
			o = o("bid", l(b, "bookId"), "id", l(b, "id"), "bookstore", l(b, "bookstore"), "name", s(b, "bookName"), "author", s(b, "author"),
					"cover", StoreApi.cover(l(b, "bookId")), "cloudLink", s(b, "url"), "cloudPath", s(b, "path"), "format", s(b, "format"),
					"posterNickname", s(byId("users", l(b, "user")), "name"), "expiresIn", l(b, "shareEndTime") - System.currentTimeMillis(),
					"shareEndTime", l(b, "shareEndTime"), "fileSize", l(b, "size"), "forumId", l(b, "forum"), "forumName", s(byId("forums", l(b, "forum")), "name"));
		for (int i = 0; i < more.length; i += 2)
			o.add((String) more[i], GSON.toJsonTree(more[i + 1]));
		return o;
	}

	static JsonObject shareItem(JsonObject x) {
		JsonObject u = byId("users", l(x, "user"));
		return o("id", l(x, "id"), "userId", l(u, "id"), "userName", s(u, "name"), "portrait", s(u, "portrait"), "bookName", s(x, "bookName"),
				"category", s(x, "category"), "author", s(x, "author"), "description", s(x, "description"), "wordCount", s(x, "wordCount"),
				"expiresIn", Math.max(0, l(x, "shareEndTime") - System.currentTimeMillis()), "format", s(x, "format"), "tags", s(x, "tags"),
				"recommends", s(x, "recommends"), "state", l(x, "state"), "path", s(x, "path"), "url", s(x, "url"), "fine", l(x, "fine"),
				"size", l(x, "size"), "score", l(x, "score"), "downloadCount", l(x, "downloadCount"), "bookId", l(x, "bookId"), "bid", l(x, "bookId"),
				"bookstore", l(x, "bookstore"), "upVotes", count("vote", l(x, "id"), 1), "downVotes", count("vote", l(x, "id"), -1),
				"commentCount", all("shareComments").stream().filter(c -> l(c, "shareId") == l(x, "id")).count(), "createTime", l(x, "createTime"),
				"customPortrait", "");
	}

	static JsonObject album(JsonObject x, JsonObject me) {
		JsonObject u = byId("users", l(x, "user"));
		List<Long> books = ids(x, "books");
		String cover = books.isEmpty() ? "" : StoreApi.cover(books.get(0));
		return o("id", l(x, "id"), "name", s(x, "name"), "count", books.size(), "tags", s(x, "tags"), "remarks", s(x, "remarks"), "cover", cover,
				"big_cover_url", cover, "commentCount", all("albumComments").stream().filter(c -> l(c, "album") == l(x, "id")).count(),
				"collectCount", count("albumcollect", l(x, "id"), 1), "upVoteCount", count("albumvote", l(x, "id"), 1),
				"voteStatus", mark(me, "albumvote", l(x, "id")), "collectStatus", mark(me, "albumcollect", l(x, "id")),
				"collected", count("albumcollect", l(x, "id"), 1), "visit", 0, "type", 0, "userId", l(u, "id"), "username", s(u, "name"),
				"portrait", s(u, "portrait"), "customPortrait", "");
	}

	static JsonObject admin(Req r, JsonObject topic, java.util.function.Consumer<JsonObject> change) {
		if (topic == null)
			return fail("帖子不存在");
		if (l(byId("forums", l(topic, "forum")), "owner") != l(me(r), "id"))
			return fail("没有权限");
		change.accept(topic);
		return o("success", true, "msg", "");
	}

	static JsonObject ok(JsonObject data) {
		return o("success", true, "msg", "", "data", data);
	}

	static JsonObject fail(String msg) {
		return o("success", false, "msg", msg, "data", o());
	}
}
