// Stand-in for the bookstore servers (api.reader.example, api.novelhub.example, the China Mobile reading store, static files), answering from data.json.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class StoreApi {
	static final String STATIC = "http://static.reader.example";
	static final String BookVane = "com.fenneLin.activityComm.BookVane", Categories = "com.fenneLin.activityComm.Cmcc_BsBookCategory_v2";

	static void register() {
		// ---- lists of books ----
		ROUTES.put("/publish_books/mix_query", r -> {
			String key = r.p("key").toLowerCase();
			List<JsonObject> hits = books(b -> (r.i("type", 0) <= 0 || inCategory(b, r.i("type", 0))) && matchTypes(b, key).size() > 0);
			List<JsonObject> page = page(hits, r, "offset", 15);
			JsonArray items = new JsonArray();
			page.forEach(b -> items.add(book(b, "match_types", GSON.toJsonTree(matchTypes(b, key)))));
			return o("total", hits.size(), "count", page.size(), "offset", r.i("offset", 0) + page.size(), "books", items);
		});
		ROUTES.put("/book/query_by_bookName", r -> bookPage(r, books(b -> s(b, "name").contains(r.p("book_name")))));
		ROUTES.put("/books/query_by_author", r -> bookPage(r, books(b -> s(b, "author").equals(r.p("author")))));
		ROUTES.put("/publish_books/get_custom_category_book", r -> bookPage(r, books(b -> inCategory(b, r.i("category_id", 0)))));
		ROUTES.put("/client_books/get_rec", r -> bookPage(r, subjectBooks(r.l("type", 0))));
		ROUTES.put("/books/category_book", r -> {
			List<JsonObject> list = books(b -> inCategory(b, r.i("categoryId", 0))
					&& (r.p("status").isEmpty() || s(b, "status").equals(r.p("status"))));
			List<JsonObject> page = page(list, r, "offset", 20);
			return o("offset", r.i("offset", 0) + page.size(), "books", items(page));
		});
		ROUTES.put("/books/chart", r -> {
			List<JsonObject> types = all("charts");
			JsonObject standard = null;
			for (JsonObject t : types)
				for (JsonElement e : t.getAsJsonArray("standards"))
					if (standard == null && (r.l("standard", 0) == 0 || l(e.getAsJsonObject(), "id") == r.l("standard", 0)))
						standard = e.getAsJsonObject();
			String sort = s(standard, "sort");
			List<JsonObject> ranked = books(b -> true);
			ranked.sort(Comparator.comparingDouble((JsonObject b) -> b.get(sort).getAsDouble()).reversed());
			List<JsonObject> page = page(ranked, r, "offset", 20);
			JsonArray jt = new JsonArray();
			types.forEach(t -> jt.add(o("id", l(t, "id"), "name", s(t, "name"), "thumb", cover(l(t, "id")), "standards", t.get("standards"))));
			return o("totalCount", ranked.size(), "offset", r.i("offset", 0) + page.size(), "style", l(standard, "style"), "types", jt, "items", items(page));
		});
		ROUTES.put("/books/get_bootstrap_recommend", r -> {
			JsonArray contents = new JsonArray();
			page(byScore(), r, "offset", 6).forEach(b -> contents.add(o("float_tip", s(b, "tags"), "prefer_origin", 0, "book", book(b))));
			return o("contents", contents);
		});
		ROUTES.put("/free_book/category_recommends", r -> {
			// the reader asks with the book it shows: the books that share a tag with it
			JsonObject shown = byId("books", r.l("id", 0));
			JsonArray list = new JsonArray();
			books(b -> shown != null && b != shown && shareTag(b, shown)).forEach(b -> list.add(book(b)));
			return list;
		});
		ROUTES.put("/free_book/chapterCount", r -> {
			JsonArray list = new JsonArray();
			for (String id : r.p("ids").split(","))
				if (!id.isBlank() && byId("books", Long.parseLong(id.trim())) != null) {
					JsonObject b = byId("books", Long.parseLong(id.trim()));
					list.add(o("id", l(b, "id"), "status", l(b, "status"), "chapterCount", chapters(b).size(),
							"originChapterCount", chapters(b).size(), "updateTime", l(b, "updated")));
				}
			return list;
		});

		// ---- store home, sections, subjects, navigation ----
		ROUTES.put("/books/store", r -> {
			List<JsonObject> subjects = all("subjects");
			List<JsonObject> page = page(subjects, r, "offset", 10);
			JsonArray list = new JsonArray();
			if (r.i("offset", 0) == 0) {
				// a banner (a group of banner items) that opens the banners' own screen by its class name
				JsonObject banner = o("itemType", 2, "bid", 0, "name", "阅读风向　把握流行", "ad_type", 17, "banner_url", STATIC + "/cover/banners.png",
						"ad_url", BookVane);
				// the links: the categories (by the screen's class), the first ranking, the monthly packages, the current discount,
				// the first book list and the first category's own books
				JsonObject ranking = all("charts").get(0).getAsJsonArray("standards").get(0).getAsJsonObject(), album = all("albums").get(0),
						category = all("categories").get(0);
				JsonArray links = a(List.of(o("itemType", 5, "contentType", 17, "name", "分类", "url", Categories),
						o("itemType", 5, "contentType", 13, "id", l(ranking, "id"), "name", s(ranking, "name")), o("itemType", 5, "contentType", 36, "name", "包月")));
				JsonArray more = a(List.of(o("itemType", 5, "contentType", 32, "name", "特价"),
						o("itemType", 1, "id", l(album, "id"), "name", s(album, "name"), "remarks", s(album, "remarks"), "count", ids(album, "books").size()),
						o("itemType", 5, "contentType", 39, "id", l(category, "id"), "name", s(category, "name"))));
				list.add(o("id", 0, "titleStyle", 0, "style", 0, "items", a(List.of(
						o("itemType", 3, "style", 41, "cover", STATIC + "/cover/banners.png", "items", a(List.of(banner))),
						o("itemType", 3, "style", 2, "items", links), o("itemType", 3, "style", 2, "items", more),
						// a card of books (style 18), of books no other test taps on the home
						o("itemType", 3, "style", 18, "items", items(books(b -> l(b, "id") == 1003 || l(b, "id") == 1005)))))));
			}
			page.forEach(s -> list.add(subject(s)));
			return o("count", page.size(), "offset", r.i("offset", 0) + page.size(), "subjects", list);
		});
		ROUTES.put("/publish_books/synthesize_recommend", r -> {
			JsonObject s = byId("subjects", r.l("recommendId", 0));
			return s == null ? null : o("id", l(s, "id"), "name", s(s, "name"), "style", l(s, "style"),
					"recommendWords", s(s, "words"), "books", a(page(subjectBooks(l(s, "id")), r, "offset", 30).stream().map(StoreApi::book).collect(Collectors.toList())));
		});
		Api subjectItems = r -> {
			JsonObject s = byId("subjects", r.l("id", r.l("activityId", 0)));
			return s == null ? null : subject(s);
		};
		for (String p : new String[] { "/books/store/detail", "/books/squirrel_welfare", "/books/discover_guide", "/books/free_subject" })
			ROUTES.put(p, subjectItems);
		// a discount activity: the one asked for, or with none (0) the current one
		ROUTES.put("/books/activity_list", r -> {
			JsonObject s = r.l("activityId", 0) != 0 ? byId("subjects", r.l("activityId", 0))
					: all("subjects").stream().filter(x -> x.has("discount")).findFirst().orElse(null);
			return s == null ? null : subject(s);
		});
		ROUTES.put("/books/navbar", r -> navbar(r.i("id", 0)));
		ROUTES.put("/books/navbar/item", r -> {
			if (r.i("fetchNavbar", 0) == 1)
				return navbar(r.i("id", 0));
			JsonObject c = category(r.i("id", 0));
			return c == null ? null : o("id", l(c, "id"), "style", 0, "name", s(c, "name"), "items", items(books(b -> inCategory(b, r.i("id", 0)))));
		});
		ROUTES.put("/books/push/exit", r -> o("id", 0, "style", 0, "items", items(page(byScore(), r, "index", 1))));
		ROUTES.put("/books/read/over", r -> o("id", 0, "version", r.i("verCode", 0) + 1, "style", 0, "items", items(byScore().subList(0, 1))));
		ROUTES.put("/books/store/check", r -> {
			for (JsonObject push : all("pushes"))
				if (l(push, "order") > r.l("verCode", 0))
					return o("order", l(push, "order"), "id", l(push, "id"), "style", 0, "items", items(books(b -> l(b, "id") == l(push, "book"))));
			return o("order", r.l("verCode", 0), "items", new JsonArray());
		});
		// the shelf's sign-in entry: the subject that the sign-in screen lists (/books/free_subject?id=)
		ROUTES.put("/bookshelf/sign_entry", r -> {
			JsonObject s = all("subjects").get(0);
			return o("entry", o("name", s(s, "name"), "image", cover(l(subjectBooks(l(s, "id")).get(0), "id")), "id", l(s, "id")));
		});
		ROUTES.put("/books/bookshelf_nav", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject c : all("categories"))
				list.add(o("name", s(c, "name"), "labelId", l(c, "id"), "id", l(c, "id"), "image", cover(l(c, "id")), "url", "",
						"bookstore", 1, "contentType", 2, "newsVersion", 0));
			return list;
		});

		// ---- categories, tags, banners, keywords ----
		ROUTES.put("/books/categories", r -> {
			JsonArray cats = new JsonArray(), hot = new JsonArray(), types = new JsonArray();
			for (JsonObject c : all("categories")) {
				if (r.i("type", 0) > 0 && l(c, "type") != r.i("type", 0))
					continue;
				JsonArray subs = new JsonArray();
				for (JsonElement e : c.getAsJsonArray("sub")) {
					JsonObject sub = e.getAsJsonObject();
					subs.add(o("id", l(sub, "id"), "name", s(sub, "name"), "type", l(c, "type"), "style", 0));
					if (hot.size() < 4)
						hot.add(o("id", l(sub, "id"), "name", s(sub, "name"), "parentId", l(c, "id")));
				}
				cats.add(o("id", l(c, "id"), "name", s(c, "name"), "type", l(c, "type"), "count", books(b -> inCategory(b, (int) l(c, "id"))).size(),
						"description", s(c, "description"), "thumb", cover(l(c, "id")), "sub_categories", subs, "filters", GSON.toJsonTree(List.of(
								o("name", "状态", "value", "status", "items", GSON.toJsonTree(List.of(o("name", "全部", "value", ""), o("name", "连载", "value", "0"), o("name", "完本", "value", "1"))))))));
			}
			data.getAsJsonArray("categoryTypes").forEach(types::add);
			return o("categories", cats, "hotCategories", hot, "types", types);
		});
		ROUTES.put("/books/sub_categories", r -> {
			JsonObject parent = null;
			for (JsonObject c : all("categories"))
				for (JsonElement e : c.getAsJsonArray("sub"))
					if (l(c, "id") == r.l("categoryId", -1) || l(e.getAsJsonObject(), "id") == r.l("subId", -1))
						parent = c;
			if (parent == null)
				return null;
			JsonArray subs = new JsonArray();
			for (JsonElement e : parent.getAsJsonArray("sub"))
				subs.add(o("id", l(e.getAsJsonObject(), "id"), "name", s(e.getAsJsonObject(), "name"), "type", l(parent, "type"), "style", 0));
			int shown = r.i("subId", (int) l(subs.get(0).getAsJsonObject(), "id"));
			List<JsonObject> page = page(books(b -> l(b, "cat") == shown), r, "offset", 20);
			return o("sub_categories", subs, "offset", r.i("offset", 0) + page.size(), "books", items(page));
		});
		ROUTES.put("/book/recommend_tags", r -> {
			JsonObject b = byId("books", r.l("bid", 0));
			JsonArray list = new JsonArray();
			if (b != null)
				for (String tag : s(b, "tags").split(" "))
					list.add(o("id", l(b, "id"), "bookstore", l(b, "store"), "name", tag, "url", "", "labelId", l(b, "cat"), "contentType", -1));
			return list;
		});
		ROUTES.put("/books/store/tags", r -> {
			JsonArray types = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("categoryTypes")) {
				long type = l(e.getAsJsonObject(), "id");
				Set<String> names = new LinkedHashSet<>();
				books(b -> l(category((int) l(b, "cat")), "type") == type).forEach(b -> names.addAll(List.of(s(b, "tags").split(" "))));
				JsonArray tags = new JsonArray();
				for (String n : names) {
					int uses = books(b -> List.of(s(b, "tags").split(" ")).contains(n)).size();
					tags.add(o("id", Math.abs(n.hashCode()), "name", n, "weight", uses, "highlight", uses > 1 ? 1 : 0, "subjectCount", uses));
				}
				types.add(o("id", type, "name", s(e.getAsJsonObject(), "name"), "tags", tags));
			}
			return o("types", types, "userTags", new JsonArray());
		});
		ROUTES.put("/books/get_banner_book", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject banner : page(all("banners"), r, "offset", 30)) {
				JsonObject b = byId("books", l(banner, "book"));
				list.add(o("bid", l(b, "id"), "id", l(b, "id"), "bannerId", l(banner, "id"), "name", s(b, "name"), "ad_url", "", "ad_type", 1,
						"subType", 0, "banner_url", cover(l(b, "id")), "cover_url", cover(l(b, "id")), "description", s(b, "intro"),
						"words", s(banner, "words"), "bookstore", l(b, "store")));
			}
			return o("count", list.size(), "banners", list);
		});
		ROUTES.put("/client_books/mix_hot_keyword", r -> {
			List<JsonObject> words = all("keywords");
			words.sort(Comparator.comparingLong((JsonObject k) -> l(k, "hits")).reversed());
			List<JsonObject> page = page(words, r, "offset", 20);
			JsonArray list = new JsonArray();
			page.forEach(k -> list.add(o("keyword", s(k, "keyword"))));
			return o("count", page.size(), "hottest", words.isEmpty() ? null : o("keyword", s(words.get(0), "keyword")), "keywords", list);
		});
		ROUTES.put("/client_books/query_keyword", r -> {
			JsonObject word = null;
			for (JsonObject k : all("keywords"))
				if (s(k, "keyword").equals(r.p("keyword")))
					word = k;
			if (word == null)
				word = insert("keywords", o("keyword", r.p("keyword"), "hits", 0));
			word.addProperty("hits", l(word, "hits") + 1);
			return o("status", 0);
		});

		// ---- book detail, chapters, content ----
		Api detail = r -> {
			JsonObject b = byId("books", r.l("id", r.l("bid", 0)));
			if (b == null)
				return o("success", false, "msg", "没有这本书");
			List<JsonObject> chapters = chapters(b);
			return o("success", true, "data", o("book", o("id", l(b, "id"), "showName", s(b, "name"), "category", s(category((int) l(b, "cat")), "name"),
					"author", s(b, "author"), "desc", s(b, "intro"), "wordSize", words(b), "clickValue", s(b, "clicks"),
					"chapterSize", chapters.size(), "bigCoverLogo", cover(l(b, "id")), "kw", s(b, "tags"),
					"lastChapterUpdateTime", l(b, "updated"), "longSubTitle", s(b, "intro"), "origin", -1, "scoreCount", l(b, "clicks") / 100,
					"score", b.get("score"), "format", String.valueOf(l(b, "format")), "status", l(b, "status"), "bookstore", l(b, "store"), "price", l(b, "price"),
					"orderUrl", "/trade/order?bid=" + l(b, "id"), "fileSize", text(b).getBytes(StandardCharsets.UTF_8).length,
					"sameAuthorBooks", a(books(x -> x != b && s(x, "author").equals(s(b, "author"))).stream().map(StoreApi::book).collect(Collectors.toList())),
					"sameCategoryBooks", a(books(x -> x != b && l(x, "cat") == l(b, "cat")).stream().map(StoreApi::book).collect(Collectors.toList())),
					"readRelatedBooks", a(books(x -> x != b && shareTag(x, b)).stream().map(StoreApi::book).collect(Collectors.toList())))));
		};
		ROUTES.put("/free_book/detail", detail);
		ROUTES.put("/book/detail_info", detail);
		ROUTES.put("/free_book/chapters", r -> {
			JsonObject b = byId("books", r.l("id", 0));
			if (b == null)
				return o("success", false, "msg", "没有这本书");
			List<JsonObject> chapters = chapters(b);
			JsonArray content = new JsonArray();
			int from = r.i("offset", 0);
			for (JsonObject c : page(chapters, r, "offset", 50))
				content.add(o("name", s(c, "title"), "id", from, "url", "http://api.reader.example/free_book/chapter?id=" + l(b, "id") + "&cid=" + from++,
						"contentPath", "data.content", "charset", "UTF-8", "fee", paid(b, from - 1)));
			return o("success", true, "data", o("total", chapters.size(), "totalCount", chapters.size(), "content", content));
		});
		ROUTES.put("/free_book/origins", r -> {
			JsonObject b = byId("books", r.l("id", 0));
			List<JsonObject> chapters = chapters(b);
			return o("success", b != null, "data", o("origins", b == null ? new JsonArray() : GSON.toJsonTree(List.of(o("origin", -1, "originType", 0,
					"name", "本站", "newestChapter", s(chapters.get(chapters.size() - 1), "title"), "lastUpdateTime", l(b, "updated"))))));
		});
		ROUTES.put("/free_book/chapter", r -> chapterAnswer(byId("books", r.l("id", 0)), r.i("cid", 0)));
		ROUTES.put("/trade/order", r -> {
			JsonObject b = byId("books", r.l("bid", 0));
			if (b == null)
				return o("success", false, "code", 2);
			if (r.q.containsKey("cid"))
				return chapterAnswer(b, r.i("cid", 0));
			return l(b, "price") == 0 ? o("success", true, "data", o("url", STATIC + "/files/book/" + l(b, "id") + (l(b, "format") == 1 ? "" : ".txt")))
					: unpaid(b, true);
		});
		ROUTES.put("/trade/check", r -> o("success", true, "data", o("result", false, "balance", user(r).get("balance"))));
		ROUTES.put("/trade/coupon", r -> o("success", true, "data", o("title", "账户余额", "subTitle", s(user(r), "balance") + "阅读币",
				"description", "积分 " + s(user(r), "points"))));
		// the main screen asks at each start: no one's account is empty
		ROUTES.put("/user/info", r -> o("success", true, "data", o("balance", user(r) == null ? 0 : user(r).get("balance"), "points", l(user(r), "points"),
				"codeScale", 100, "grantsScale", 100)));
		ROUTES.put("/user/item/status", r -> o("success", true, "data", o("subscribed", false)));
		ROUTES.put("/social/share", r -> o("success", byId("books", r.l("id", 0)) != null, "data", "http://www.readerapp.example/book/" + r.l("id", 0)));

		// ---- monthly packages: none is ever paid ----
		// the packages by category, each category's heading a link item (itemType 5), which the page's grid lists
		ROUTES.put("/books/monthly_package", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject c : all("categories")) {
				List<JsonObject> in = all("packages").stream().filter(p -> l(p, "cat") == l(c, "id")).collect(Collectors.toList());
				if (!in.isEmpty()) {
					list.add(o("itemType", 3, "style", 24, "items", a(List.of(o("itemType", 5, "id", l(c, "id"), "name", s(c, "name"))))));
					list.add(o("itemType", 3, "style", 1, "items", packages(in)));
				}
			}
			return list;
		});
		ROUTES.put("/books/monthly_package/index", r -> o("style", 1, "name", "包月", "items",
				GSON.toJsonTree(List.of(o("itemType", 3, "style", 1, "items", packages(all("packages")))))));
		ROUTES.put("/books/monthly_package/detail", r -> {
			JsonObject p = byId("packages", r.l("packageId", 0));
			if (p == null)
				return o("items", new JsonArray());
			List<JsonObject> page = page(packageBooks(p), r, "offset", 20);
			return o("package", packages(List.of(p)).get(0), "style", 0, "offset", r.i("offset", 0) + page.size(), "items", items(page));
		});
		ROUTES.put("/user/book/package", r -> o("logs", packages(all("packages").stream()
				.filter(p -> ids(p, "books").contains(r.l("bookId", 0))).collect(Collectors.toList()))));
		ROUTES.put("/user/monthly/query", r -> new JsonArray());
		ROUTES.put("/user/order/mix_history", r -> {
			// the orders of the user the request names (none when it names nobody); source: 0 all, 1 the China Mobile store's books,
			// 3 the open store's, 100 monthly packages
			int source = r.i("source", 0);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject order : all("orders")) {
				JsonObject b = byId("books", l(order, "book"));
				if (String.valueOf(l(order, "user")).equals(r.head.get("info-userid")) && b != null && (source == 0 || source == (l(b, "store") == 1 ? 1 : 3)))
					list.add(o("oderType", 1, "bid", l(b, "id"), "bookstore", l(b, "store"), "name", s(b, "name"), "author", s(b, "author"),
							"category", s(category((int) l(b, "cat")), "name"), "orderDate", l(order, "time")));
			}
			return o("total", list.size(), "pkgtotal", 0, "list", a(page(list, r, "offset", 20)));
		});
		ROUTES.put("/books/mp/subscribe", r -> o("success", false, "msg", "未支付，订购没有完成", "code", 1));

		// ---- China Mobile reading store: catalogue, chapters, login, orders (never paid) ----
		ROUTES.put("/r/p/catalogdata.jsp", r -> {
			JsonObject b = byId("books", r.l("bid", 0));
			if (b == null)
				return null;
			int size = r.i("pageSize", 10), from = (r.i("page", 1) - 1) * size;
			JsonArray list = new JsonArray();
			List<JsonObject> chapters = chapters(b);
			for (int i = from; i < Math.min(chapters.size(), from + size); i++)
				list.add(o("chapterName", s(chapters.get(i), "title"), "cid", String.valueOf(i), "feeType", paid(b, i) ? "1" : "0"));
			return o("totalSize", String.valueOf(chapters.size()), "chapterList", list);
		});
		ROUTES.put("/r/", r -> {
			String[] parts = r.path.split("/");
			return cmccChapter(r, byId("books", Long.parseLong(parts[2])), Integer.parseInt(parts[3]));
		});
		ROUTES.put("/sso/login", r -> {
			JsonObject u = null;
			for (JsonObject x : all("users"))
				if (s(x, "phone").equals(r.p("msisdn")) && s(x, "password").equals(r.p("password")))
					u = x;
			if (u == null)
				return login("手机号或密码错误");
			r.setHeaders.put("Set-Cookie", "cmsession=" + l(u, "id") + "; Path=/");
			r.cookie = "cmsession=" + l(u, "id");
			return redirect(r);
		});
		ROUTES.put("/sso/smsautoLogin", r -> {
			for (JsonObject x : all("users"))
				if (s(x, "phone").equals(r.p("rm"))) {
					r.setHeaders.put("Set-Cookie", "cmsession=" + l(x, "id") + "; Path=/");
					r.cookie = "cmsession=" + l(x, "id");
					return redirect(r);
				}
			return o();
		});
		ROUTES.put("/regUserRegister", r -> {
			String phone = "", pwd = "";
			for (String v : r.q.values())
				if (v.matches("1\\d{10}"))
					phone = v;
			for (String k : r.q.keySet())
				if (k.toLowerCase().contains("pass") || k.toLowerCase().contains("pwd"))
					pwd = r.p(k);
			if (phone.isEmpty() || pwd.isEmpty())
				return "<html><body>注册失败</body></html>";
			JsonObject u = insert("users", o("name", phone, "phone", phone, "password", pwd, "balance", 0, "points", 0));
			r.setHeaders.put("Set-Cookie", "cmsession=" + l(u, "id") + "; Path=/");
			return "<html><body>注册成功</body></html>";
		});
		// the sign-up page that Cmcc_Register_v2 shows: a new account ends at sign_up_result.html with its number and password
		ROUTES.put("/cmcc/sign_up.html", r -> "<html><body><form method=\"post\" action=\"/cmcc/sign_up\">手机号<input name=\"mobile\"/>"
				+ "密码<input name=\"password\" type=\"password\"/><input type=\"submit\" value=\"注册\"/></form></body></html>");
		ROUTES.put("/cmcc/sign_up", r -> {
			String phone = r.p("mobile");
			if (!phone.matches("1\\d{10}") || r.p("password").isEmpty() || all("users").stream().anyMatch(u -> s(u, "phone").equals(phone)))
				return "<html><body>注册失败：手机号已注册或填写有误</body></html>";
			insert("users", o("name", phone, "phone", phone, "password", r.p("password"), "balance", 0, "points", 0));
			r.status = 302;
			r.setHeaders.put("Location", "http://api.readerapp.example/cmcc/sign_up_result.html?mobile=" + phone + "&password="
					+ java.net.URLEncoder.encode(r.p("password"), "UTF-8"));
			return "";
		});
		ROUTES.put("/www/userspace/users/new_vc.jsp", r -> png(System.currentTimeMillis()));
		ROUTES.put("/r/p/order.jsp", r -> {
			JsonObject p = byId("packages", r.l("nid", 0));
			if (p != null && cmccUser(r) == null)
				return login("");
			if (p != null && r.q.containsKey("confirm"))
				return "<html><body>您的书券余额不足，请先进行书券充值。《" + s(p, "name") + "》订购没有完成</body></html>";
			if (p != null)
				return "<html><body><p>" + s(p, "name") + "</p><p>资费" + l(p, "price") + "元/月 <a href=\"/r/p/order.jsp?nid=" + l(p, "id")
						+ "&amp;confirm=1\">确认订购</a></p></body></html>";
			if (r.q.containsKey("bt"))
				return "<html><body>充值" + r.l("bt", 0) + "元书券需要支付：未支付，充值没有完成</body></html>";
			JsonObject b = byId("books", r.l("bid", 0));
			return o("buyMsg", "余额不足，请先充值后再订购《" + s(b, "name") + "》", "showName", s(cmccUser(r), "name"));
		});
		ROUTES.put("/r/p/MonthlyInterface.jsp", r -> cmccUser(r) == null ? login("")
				: o("NodeMonthConfirmUrl", "/r/p/order.jsp?nid=" + r.p("nid"), "NodeMonthDesc", "包月订购需付费，订购没有完成"));
		ROUTES.put("/r/p/BuyTicketInterface.jsp", r -> o("postUrl", "/r/p/order.jsp?bt=" + r.p("bt")));
		ROUTES.put("/books/mp/cmccsubscribe", r -> o("success", true));

		// ---- files: covers, portraits, whole books, apps ----
		ROUTES.put("/cover/", r -> png(r.path.hashCode()));
		ROUTES.put("/sys/portrait/item/", r -> png(r.path.hashCode()));
		ROUTES.put("/files/book/", r -> {
			JsonObject b = byId("books", Long.parseLong(r.path.replaceAll("\\D", "")));
			return b == null || l(b, "price") > 0 ? null : l(b, "format") == 1 ? epub(b) : text(b).getBytes(StandardCharsets.UTF_8);
		});
		// the recharge page the account's recharge opens (through the site's redirect): nothing is paid, the balance stays
		ROUTES.put("/html/redirect", r -> {
			String to = r.p("url");
			r.status = 302;
			r.setHeaders.put("Location", baseUrl() + to.substring(to.indexOf('/', 8)));
			return "";
		});
		ROUTES.put("/pay/pay.html", r -> "<html><body>充值" + r.l("price", 0) + "元需要支付：未支付，充值没有完成，余额" + (user(r) == null ? 0 : user(r).get("balance"))
				+ "阅读币</body></html>");
		// the survey page (points tasks): each task's app to install, as a quest link the page's client downloads
		ROUTES.put("/quest", r -> {
			StringBuilder page = new StringBuilder("<html><body>");
			for (JsonObject q : all("quests"))
				page.append("<p><a href=\"quest://install?type=0&reporttype=0&quest=").append(l(q, "id")).append("&package=").append(s(q, "package"))
						.append("&name=").append(java.net.URLEncoder.encode(s(q, "name") + ".apk", "UTF-8")).append("&url=")
						.append(java.net.URLEncoder.encode(STATIC + "/files/app/" + s(q, "package") + ".apk", "UTF-8")).append("\">安装").append(s(q, "name"))
						.append("，得").append(l(q, "points")).append("积分</a></p>");
			return page.append("</body></html>").toString();
		});
		// the points mall (ShoppingMallWebView): its items with their prices, and the points of the user the request names
		ROUTES.put("/1/list", r -> {
			StringBuilder page = new StringBuilder("<html><head><title>积分商城</title></head><body>");
			if (l(user(r), "id") > 0)
				page.append("<p>我的积分：").append(l(user(r), "points")).append("</p>");
			for (JsonObject item : all("mallItems"))
				page.append("<p>").append(s(item, "name")).append("，").append(l(item, "points")).append("积分</p>");
			return page.append("</body></html>").toString();
		});
		// an app a points task offers: a package archive whose manifest names the package the link asks for
		ROUTES.put("/files/app/", r -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				zip.write(("<manifest package=\"" + r.path.substring(11).replaceAll("\\.apk$", "") + "\"/>").getBytes(StandardCharsets.UTF_8));
			}
			return out.toByteArray();
		});
		BarApi.needUser("/trade/check", "/trade/coupon");
	}

	// ---- books ----

	static List<JsonObject> books(Predicate<JsonObject> keep) {
		return all("books").stream().filter(keep).collect(Collectors.toList());
	}

	static List<JsonObject> byScore() {
		List<JsonObject> list = books(b -> true);
		list.sort(Comparator.comparingDouble((JsonObject b) -> b.get("score").getAsDouble()).reversed());
		return list;
	}

	static JsonObject category(int id) {
		for (JsonObject c : all("categories")) {
			if (l(c, "id") == id)
				return c;
			for (JsonElement e : c.getAsJsonArray("sub"))
				if (l(e.getAsJsonObject(), "id") == id)
					return o("id", id, "name", s(e.getAsJsonObject(), "name"), "type", l(c, "type"), "parent", l(c, "id"));
		}
		return null;
	}

	/** A book is in its sub-category and in that sub-category's parent. */
	static boolean inCategory(JsonObject b, int id) {
		JsonObject c = category((int) l(b, "cat"));
		return l(b, "cat") == id || l(c, "parent") == id;
	}

	/** Why a book matches a search: 1 name, 2 author, 3 keyword. */
	static List<Integer> matchTypes(JsonObject b, String key) {
		List<Integer> types = new ArrayList<>();
		if (s(b, "name").toLowerCase().contains(key))
			types.add(1);
		if (s(b, "author").toLowerCase().contains(key))
			types.add(2);
		if (List.of(s(b, "tags").toLowerCase().split(" ")).contains(key))
			types.add(3);
		return types;
	}

	static boolean shareTag(JsonObject a, JsonObject b) {
		for (String t : s(a, "tags").split(" "))
			if (List.of(s(b, "tags").split(" ")).contains(t))
				return true;
		return false;
	}

	static List<JsonObject> subjectBooks(long subjectId) {
		JsonObject s = byId("subjects", subjectId);
		return s == null ? byScore() : books(b -> ids(s, "books").contains(l(b, "id")));
	}

	static List<JsonObject> chapters(JsonObject b) {
		List<JsonObject> list = new ArrayList<>();
		if (b != null)
			b.getAsJsonArray("chapters").forEach(e -> list.add(o("title", e.getAsJsonArray().get(0).getAsString(), "text", e.getAsJsonArray().get(1).getAsString())));
		return list;
	}

	static String text(JsonObject b) {
		StringBuilder sb = new StringBuilder();
		chapters(b).forEach(c -> sb.append(s(c, "title")).append('\n').append(s(c, "text")).append('\n'));
		return sb.toString();
	}

	static String words(JsonObject b) {
		return text(b).length() + "字";
	}

	/** A chapter past the book's free chapters of a priced book must be bought. */
	static boolean paid(JsonObject b, int index) {
		return l(b, "price") > 0 && index >= l(b, "free");
	}

	static String cover(long id) {
		return STATIC + "/cover/" + id + ".png";
	}

	/** Every key the store's parsers read for one book. */
	static JsonObject book(JsonObject b, Object... more) {
		JsonObject c = category((int) l(b, "cat"));
		String intro = s(b, "intro");
		JsonObject o = o("id", l(b, "id"), "bid", l(b, "id"), "bookstore", l(b, "store"), "name", s(b, "name"), "author", s(b, "author"),
				"smallCoverLogo", cover(l(b, "id")), "bigCoverLogo", cover(l(b, "id")), "cover_url", cover(l(b, "id")), "cover", cover(l(b, "id")),
				"introduction", intro, "status", l(b, "status") == 1 ? "完本" : "连载", "click_count", l(b, "clicks"),
				"current_chapter", chapters(b).size(), "category", s(c, "name"), "categoryId", l(b, "cat"), "word_count", words(b),
				"sub_title", s(c, "name") + " · " + s(b, "author"), "long_sub_title", intro.split("。")[0], "score", b.get("score"),
				"keywords", s(b, "tags"), "format", String.valueOf(l(b, "format")), "fileSize", text(b).getBytes(StandardCharsets.UTF_8).length, "itemType", 0, "type", 0,
				"price", l(b, "price"));
		for (int i = 0; i < more.length; i += 2)
			o.add((String) more[i], (JsonElement) more[i + 1]);
		return o;
	}

	static JsonArray items(List<JsonObject> books) {
		return a(books.stream().map(StoreApi::book).collect(Collectors.toList()));
	}

	static JsonObject bookPage(StubServer.Req r, List<JsonObject> list) {
		List<JsonObject> page = page(list, r, "offset", 20);
		return o("count", page.size(), "total", list.size(), "offset", r.i("offset", 0) + page.size(), "books", items(page));
	}

	static JsonObject subject(JsonObject s) {
		return o("id", l(s, "id"), "name", s(s, "name"), "titleStyle", l(s, "titleStyle"), "style", l(s, "style"),
				"likeCount", l(s, "likes"), "dislikeCount", l(s, "dislikes"), "interest", 0, "items", items(subjectBooks(l(s, "id"))));
	}

	/** A top category's navigation: one group a sub-category, with its books. */
	static JsonObject navbar(int id) {
		JsonObject c = category(id);
		if (c == null || !c.has("sub"))
			return null;
		JsonArray groups = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("sub")) {
			JsonObject sub = e.getAsJsonObject();
			groups.add(o("id", l(sub, "id"), "style", 0, "name", s(sub, "name"), "items", items(books(b -> l(b, "cat") == l(sub, "id")))));
		}
		return o("name", s(c, "name"), "items", groups);
	}

	static List<JsonObject> packageBooks(JsonObject p) {
		return books(b -> ids(p, "books").contains(l(b, "id")));
	}

	static List<JsonObject> packages(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : list) {
			List<JsonObject> books = packageBooks(p);
			out.add(o("itemType", 11, "id", l(p, "id"), "bookstore", 1, "name", s(p, "name"), "nid", l(p, "id"), "count", books.size(),
					"description", s(p, "description"), "price", l(p, "price"), "subscribeCount", "0", "subscribed", 0,
					"originPrice", books.stream().mapToLong(b -> l(b, "price")).sum(), "channel", "", "remainDay", 0,
					"thumbs", a(books.stream().map(b -> GSON.toJsonTree(cover(l(b, "id")))).collect(Collectors.toList())),
					"thumbBooks", a(books.stream().map(b -> GSON.toJsonTree(s(b, "name"))).collect(Collectors.toList()))));
		}
		return out;
	}

	// ---- chapters and purchases ----

	/** The JSON API's answer for one chapter: its text, or, past the free chapters, an unpaid order. */
	static JsonObject chapterAnswer(JsonObject b, int index) {
		List<JsonObject> chapters = chapters(b);
		if (b == null || index < 0 || index >= chapters.size())
			return o("success", false, "code", 2, "msg", "没有这一章");
		if (paid(b, index))
			return unpaid(b, false);
		byte[] key = new byte[8];
		for (int i = 0; i < 8; i++)
			key[i] = (byte) (l(b, "id") * 31 + index * 7 + i * 13);
		return o("success", true, "data", o("contentType", 0, "name", s(chapters.get(index), "title"),
				"content", encode(s(chapters.get(index), "text"), key), "encryptKey", Base64.getEncoder().encodeToString(key)));
	}

	/** The byte stream cipher the reader decodes: each byte plus the key byte, 0x7F escaped. */
	static String encode(String text, byte[] key) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int k = 0;
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			int e = (b + key[k++ % 8]) & 0xFF;
			if (e == 0x7F) {
				out.write(0x7F);
				e = 0;
			}
			out.write(e);
		}
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	/** No purchase ever goes through here: a priced chapter or book answers with an order to pay. */
	static JsonObject unpaid(JsonObject b, boolean recharge) {
		return o("success", false, "code", 1, "data", o("type", recharge ? 2 : 1, "btn1", "订购", "btn2", "取消",
				"msg", "《" + s(b, "name") + "》需付费阅读，每章" + l(b, "price") + "阅读币", "price", l(b, "price"), "priceText", l(b, "price") + "阅读币",
				"balance", 0, "balanceText", "余额不足", "rechargeTip", "请先充值", "rechargeUrl", "/pay/pay.html?price=" + l(b, "price"),
				"orderUrl", "/trade/order?bid=" + l(b, "id"), "batchOrderUrl", ""));
	}

	static JsonObject cmccUser(StubServer.Req r) {
		for (String c : r.cookie.split(";\\s*"))
			if (c.startsWith("cmsession="))
				return byId("users", Long.parseLong(c.substring(10)));
		return null;
	}

	static JsonObject login(String error) {
		return o("loginSubmitUrl", "http://wap.cmread.com/sso/login?vt=9", "usernameField", "msisdn", "passwordField", "password", "rememberField", "remember",
				"errorMsg", error);
	}

	/** After a sign-in, the page the sign-in was asked for. */
	static Object redirect(StubServer.Req r) {
		String to = r.p("redirect_uri");
		if (to.isEmpty())
			return "<html><body>登录成功</body></html>";
		String[] parts = to.replaceAll(".*?/r/", "").split("/");
		if (to.contains("/r/") && parts.length > 1)
			return cmccChapter(r, byId("books", Long.parseLong(parts[0])), Integer.parseInt(parts[1]));
		return o("NodeMonthCancelUrl", "/r/p/order.jsp", "NodeMonthDesc", "已登录", "showName", s(cmccUser(r), "name"));
	}

	/** The China Mobile store's chapter page: text, a sign-in form, or an order page. */
	static Object cmccChapter(StubServer.Req r, JsonObject b, int index) {
		List<JsonObject> chapters = chapters(b);
		if (b == null || index < 0 || index >= chapters.size())
			return null;
		if (!paid(b, index)) {
			StringBuilder xml = new StringBuilder("<content>");
			for (String line : s(chapters.get(index), "text").split("\n"))
				xml.append("<p>").append(line.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
			return o("name", s(chapters.get(index), "title"), "content", xml.append("</content>").toString());
		}
		if (cmccUser(r) == null)
			return login("");
		String order = "/r/p/order.jsp?bid=" + l(b, "id") + "&cid=" + index;
		JsonObject reply = o("orderUrl", order, "orderMsg", "本章" + l(b, "price") + "元，确认订购？", "buyTwentyUrl", order + "&n=20",
				"showName", s(cmccUser(r), "name"));
		// the chapter its book marks as "verify" asks for the order's check: a code picture and four answers, each submitted as the order
		if (b.has("verify") && l(b, "verify") == index) {
			JsonArray answers = new JsonArray();
			for (int n = 1; n <= 4; n++)
				answers.add(o("PicUrl" + n, "/www/userspace/users/new_vc.jsp?answer=" + n, "submitUrl" + n, order + "&answer=" + n));
			reply.addProperty("verifyCodePicUrl", "/www/userspace/users/new_vc.jsp");
			reply.add("answerList", answers);
		}
		return reply;
	}

	static JsonObject user(StubServer.Req r) {
		return BarApi.me(r);
	}

	/** The book as an EPUB: one XHTML page a chapter, in the order its spine and contents give. */
	static byte[] epub(JsonObject b) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<JsonObject> chapters = chapters(b);
		StringBuilder items = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("mimetype"));
			zip.write("application/epub+zip".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
			zip.write(("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
					+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>").getBytes(StandardCharsets.UTF_8));
			for (int i = 0; i < chapters.size(); i++) {
				zip.putNextEntry(new ZipEntry("OEBPS/c" + i + ".xhtml"));
				StringBuilder page = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>")
						.append(s(chapters.get(i), "title")).append("</title></head><body><h1>").append(s(chapters.get(i), "title")).append("</h1>");
				for (String line : s(chapters.get(i), "text").split("\n"))
					page.append("<p>").append(line).append("</p>");
				zip.write(page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
				items.append("<item id=\"c").append(i).append("\" href=\"c").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
				spine.append("<itemref idref=\"c").append(i).append("\"/>");
				nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>").append(s(chapters.get(i), "title"))
						.append("</text></navLabel><content src=\"c").append(i).append(".xhtml\"/></navPoint>");
			}
			zip.putNextEntry(new ZipEntry("OEBPS/content.opf"));
			zip.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + s(b, "name") + "</dc:title><dc:creator>" + s(b, "author")
					+ "</dc:creator><dc:identifier id=\"id\">" + l(b, "id") + "</dc:identifier></metadata><manifest>" + items
					+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest><spine toc=\"ncx\">" + spine + "</spine></package>")
					.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("OEBPS/toc.ncx"));
			zip.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><docTitle><text>"
					+ s(b, "name") + "</text></docTitle><navMap>" + nav + "</navMap></ncx>").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	/** A small solid image whose colour follows the seed. */
	static byte[] png(long seed) throws java.io.IOException {
		BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (int) (seed * 2654435761L & 0x7F7F7F);
		for (int y = 0; y < 80; y++)
			for (int x = 0; x < 60; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
