// Stand-in for the cloud and service hosts: Baidu PCS and its user info, the image upload host, the feedback, dictionary and Weibo servers, online parameters, ads and the app's report endpoints.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

final class CloudApi {
	/** Files the image upload host keeps, by key. */
	static final Map<String, byte[]> UPLOADS = new LinkedHashMap<>();
	/** The cloud disk: path to entry (a directory has no "data"); blocks uploaded for merging, by md5. */
	static final TreeMap<String, JsonObject> DISK = new TreeMap<>();
	static final Map<JsonObject, byte[]> CONTENT = new java.util.IdentityHashMap<>();
	static final Map<String, byte[]> BLOCKS = new LinkedHashMap<>();
	/**
	 * A fixed 2 GiB (2L << 30 = 2147483648 bytes) for every account, and the quota route sums
	 * every stored file as "used". PCS reports each account's own quota and use.
	 */
	static final long QUOTA = 2L << 30;
	private static long nextFsId = 1;

	/** Empties what was uploaded; the cloud disk keeps only the app's own folder and its books folder. */
	static void reset() {
		UPLOADS.clear();
		DISK.clear();
		CONTENT.clear();
		BLOCKS.clear();
		mkdirs("/apps/ibook/books");
	}

	/**
	 * The cloud's sign-in page (CommonLogin with type "baidu"): one entry per user, each ending at
	 * post_signin with the Baidu account and the token that BaiduSession.readFromBundle keeps.
	 */
	static String signin() throws Exception {
		StringBuilder page = new StringBuilder("<html><head><title>百度帐号登录</title></head><body>");
		for (JsonObject u : all("users")) {
			String token = baiduToken(u);
			page.append("<p><a href=\"http://sso.readerapp.example/post_signin?provider=baidu&user_id=").append(l(u, "id"))
					.append("&username=").append(java.net.URLEncoder.encode(s(u, "name"), "UTF-8")).append("&image_url=")
					.append(java.net.URLEncoder.encode(s(u, "portrait"), "UTF-8")).append("&access_token=").append(token)
					.append("&refresh_token=").append(token.substring(16)).append("&expires_in=2592000&token=").append(token)
					.append("\">").append(s(u, "name")).append("</a></p>");
		}
		return page.append("</body></html>").toString();
	}

	static void register() {
		// ---- Baidu PCS: the user's cloud disk ----
		ROUTES.put("/rest/2.0/pcs/quota", r -> o("quota", QUOTA, "used", CONTENT.values().stream().mapToLong(b -> b.length).sum(), "request_id", 1));
		// Every disk method works on one disk shared by all users, because no access token is
		// read. PCS keeps a separate disk per account.
		ROUTES.put("/rest/2.0/pcs/file", CloudApi::file);
		ROUTES.put("/rest/2.0/pcs/share", r -> {
			String path = r.p("path");
			if (!DISK.containsKey(path))
				return error(r, 31066, "file does not exist");
			return o("list", GSON.toJsonTree(List.of("https://pcs.baidu.com/rest/2.0/pcs/file?method=download&path="
					+ java.net.URLEncoder.encode(path, "UTF-8"))), "request_id", 1);
		});
		// The source is fetched from this stub's own routes before the answer is sent, so the file
		// is already saved when the task id comes back. Baidu's offline download runs as a task
		// that finishes later.
		ROUTES.put("/rest/2.0/pcs/services/cloud_dl", r -> {
			Req get = new Req();
			get.method = "GET";
			String url = r.p("source_url");
			int q = url.indexOf('?');
			get.path = url.replaceAll("^\\w+://[^/]+", "").replaceAll("\\?.*", "");
			parseForm(get.q, q < 0 ? "" : url.substring(q + 1));
			Object body = route(get);
			if (!(body instanceof byte[]))
				return error(r, 36016, "task failed");
			put(r.p("save_path"), (byte[]) body);
			return o("task_id", nextFsId, "request_id", 1);
		});
		ROUTES.put("/rest/2.0/passport/users/getInfo", r -> {
			for (JsonObject u : all("users"))
				if (baiduToken(u).equals(r.p("access_token")))
					return o("userid", l(u, "id"), "username", s(u, "name"), "portrait", s(u, "portrait"), "sex", l(u, "gender"));
			return error(r, 110, "Access token invalid or no longer valid");
		});

		// ---- the image upload host: a form with key, token and file; the file is then served at its key ----
		ROUTES.put("/", r -> {
			byte[] file = r.files.get("file");
			if (file == null || r.p("key").isEmpty())
				return error(r, 400, "no file");
			UPLOADS.put(r.p("key"), file);
			return o("key", r.p("key"), "hash", md5(file));
		});
		ROUTES.put("/upload/", r -> UPLOADS.get(r.path.substring(1)));

		// ---- feedback: a message is kept; where it names a question the help pages answer, that answer comes back as the developer's reply ----
		ROUTES.put("/feedback/reply", r -> {
			JsonObject msg = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
			msg.addProperty("type", "user_reply");
			insert("feedback", msg);
			for (JsonObject q : all("questions"))
				for (String key : s(q, "keywords").split(" "))
					if (!key.isEmpty() && s(msg, "content").contains(key)) {
						insert("feedback", o("uid", s(msg, "uid"), "conversation_id", s(msg, "conversation_id"), "type", "dev_reply",
								"reply_id", "D" + System.nanoTime(), "content", s(q, "answer"), "created_at", System.currentTimeMillis()));
						return o("success", true);
					}
			return o("success", true);
		});
		ROUTES.put("/feedback/replies", r -> a(all("feedback").stream().filter(f -> s(f, "type").equals("dev_reply") && s(f, "uid").equals(r.p("uid"))
				&& s(f, "conversation_id").equals(r.p("conversation_id")) && l(f, "created_at") > r.l("since", 0)).collect(Collectors.toList())));
		ROUTES.put("/feedback/user", r -> {
			insert("feedbackUsers", JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject());
			return o("success", true);
		});

		// ---- the dictionary: a word's meaning as text ----
		ROUTES.put("/dict/search", r -> {
			for (JsonObject w : all("dict"))
				if (s(w, "word").equals(r.p("q")))
					return s(w, "pinyin") + "\n" + s(w, "mean");
			r.status = 404;
			return "没有找到“" + r.p("q") + "”";
		});

		// ---- Weibo: posted statuses are kept and listed back, each by the user whose token posted it ----
		Api post = r -> {
			JsonObject u = all("users").stream().filter(x -> !r.p("access_token").isEmpty() && r.p("access_token").equals(s(x, "weiboToken"))).findFirst().orElse(null);
			if (u == null)
				return error(r, 21332, "invalid_access_token");
			if (r.p("status").isBlank())
				return error(r, 20008, "content is null");
			return insert("weibo", o("created_at", new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", java.util.Locale.US).format(new java.util.Date()),
					"text", r.p("status"), "pic", r.files.containsKey("pic") ? "pic.png" : r.p("url"), "user", o("id", l(u, "id"), "screen_name", s(u, "name"))));
		};
		ROUTES.put("/2/statuses/update.json", post);
		ROUTES.put("/2/statuses/upload.json", post);
		ROUTES.put("/2/statuses/upload_url_text.json", post);
		// Every kept status comes back, whatever token or user the request names. Weibo's
		// user_timeline lists only one user's statuses.
		ROUTES.put("/2/statuses/user_timeline.json", r -> o("statuses", a(all("weibo"))));

		// ---- start-up: online parameters newer than the app's, the splash image ----
		ROUTES.put("/client_books/online_parameters", r -> {
			JsonObject answer = o();
			long newest = 0;
			for (JsonObject p : all("params"))
				if (l(p, "version") > r.l("update_version", 0)) {
					answer.add(s(p, "key"), o("parameter_value", s(p, "value"), "update_version", l(p, "version")));
					newest = Math.max(newest, l(p, "version"));
				}
			if (newest > 0)
				answer.addProperty("update_version", newest);
			return answer;
		});
		ROUTES.put("/client_books/bootstrap_image", r -> {
			JsonObject logo = data.getAsJsonObject("logo");
			return l(logo, "version") > r.l("version", 0) ? logo : o("version", r.l("version", 0));
		});

		ROUTES.put("/client_books/version", r -> {
			JsonObject app = data.getAsJsonObject("app");
			return l(app, "versionCode") > r.l("version_code", 0) ? app : o("versionCode", l(app, "versionCode"));
		});

		// ---- ads: the stand-in has none to place ----
		ROUTES.put("/api/ad/", r -> r.path.contains("/return/") ? new JsonArray()
				: r.method.equals("POST") ? event(r) : o("fre_type", 1, "frequency", 2, "publish_id", 0, "ad_list", new JsonArray()));

		// ---- reports the app sends: kept as events ----
		for (String p : new String[] { "/event/notify", "/api/action", "/resource/statistic", "/resource/app_skin/statistic" })
			ROUTES.put(p, CloudApi::event);
		ROUTES.put("/client_books/batch_read_log", r -> {
			event(r);
			return o("status", 0);
		});
		// the daily sign-in: the user's first of the day adds the day's points to theirs and is kept;
		// each answer gives the day's sign-in ("amount") and the user's points ("total")
		ROUTES.put("/signinInfo/daily", r -> {
			long done = all("events").stream().filter(e -> s(e, "path").equals("/api/action")).count();
			JsonObject u = BarApi.me(r), day = all("signIns").stream().filter(x -> l(x, "user") == l(u, "id")
					&& l(x, "day") == System.currentTimeMillis() / BarApi.DAY).findFirst().orElse(null);
			if (day == null) {
				day = insert("signIns", o("user", l(u, "id"), "day", System.currentTimeMillis() / BarApi.DAY, "points", l(data, "signInPoints")));
				u.addProperty("points", l(u, "points") + l(day, "points"));
			}
			return o("code", 0, "data", o("strength", Math.min(100, done * 10), "total", l(u, "points"), "amount", l(day, "points")));
		});
		ROUTES.put("/redeem/code", r -> {
			for (JsonObject c : all("codes"))
				if (s(c, "code").equalsIgnoreCase(r.p("code")) && l(c, "used") == 0) {
					JsonObject u = BarApi.me(r);
					c.addProperty("used", l(u, "id"));
					u.addProperty("balance", u.get("balance").getAsDouble() + c.get("grants").getAsDouble());
					return o("success", true, "data", o("balance", u.get("balance"), "redeemedGrants", c.get("grants")));
				}
			return o("msg", "优惠码无效或已被使用");
		});

		// ---- skins and reading resources: each file is made from its entry (a skin archive, a font, a background) ----
		ROUTES.put("/resource/app_skin", r -> {
			List<JsonElement> list = new ArrayList<>();
			for (JsonObject x : all("resources"))
				if (l(x, "type") == 1) {
					byte[] file = resFile(x);
					list.add(o("id", l(x, "id"), "downloadCount", events("/resource/app_skin/statistic", l(x, "id")), "url", StoreApi.STATIC + resPath(x, "file"),
							"name", s(x, "name"), "size", file.length, "thumb", StoreApi.STATIC + resPath(x, "thumb"), "image", StoreApi.STATIC + resPath(x, "thumb"),
							"author", s(x, "author"), "previews", new JsonArray(), "hash", md5(file)));
				}
			return GSON.toJsonTree(list);
		});
		ROUTES.put("/appres/queryResList.json", r -> {
			List<JsonObject> list = all("resources").stream().filter(x -> l(x, "type") == r.l("typeid", 0)).collect(Collectors.toList());
			int size = r.i("pagesize", 20), from = Math.max(0, r.i("page", 1) - 1) * size;
			List<JsonElement> page = new ArrayList<>();
			for (JsonObject x : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + size))) {
				byte[] file = resFile(x);
				page.add(o("id", l(x, "id"), "resType", l(x, "type"), "downloadCount", events("/resource/statistic", l(x, "id")), "resName", s(x, "name"),
						"resUrl", resPath(x, "file").substring(WEB.length()), "resFileSize", file.length, "resUrlOutter", md5(file),
						"ownerNickname", s(x, "author"), "mobileThumbnailUrl", resPath(x, "thumb").substring(WEB.length()),
						"origThumbnailUrl", resPath(x, "thumb").substring(WEB.length()), "gmtCreate", l(x, "time"),
						"themeFontColor", s(x, "textColor"), "themeTitleFontColor", s(x, "textColor")));
			}
			return o("appResList", GSON.toJsonTree(page));
		});
		ROUTES.put(WEB + "/res/", r -> {
			JsonObject x = byId("resources", Long.parseLong(r.path.replaceAll(".*/(\\d+)\\.\\w+$", "$1")));
			return x == null ? null : r.path.contains("/thumb/") ? StoreApi.png(l(x, "id")) : resFile(x);
		});
		BarApi.needUser("/signinInfo/daily", "/redeem/code");
	}

	/** The static host's folder of the reading resources. */
	static final String WEB = "/reader-web";

	static String resPath(JsonObject x, String kind) {
		return WEB + "/res/" + kind + "/" + l(x, "id") + (kind.equals("thumb") ? ".png" : l(x, "type") == 1 ? ".isk" : l(x, "type") == 2 ? ".ttf" : ".jpg");
	}

	/**
	 * A skin: an archive with its version.txt, and its folder (version.txt, colors.xml) under its name;
	 * a font: the font file the entry names on the class path; a theme: a background picture in its colour.
	 */
	static byte[] resFile(JsonObject x) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		if (l(x, "type") == 1) {
			String version = GSON.toJson(o("version", l(x, "version"), "minsupportsoftversion", 1));
			StringBuilder colors = new StringBuilder("<resources>");
			x.getAsJsonObject("colors").entrySet().forEach(c -> colors.append("<color name=\"").append(c.getKey()).append("\">")
					.append(c.getValue().getAsString()).append("</color>"));
			try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out, java.nio.charset.Charset.forName("GBK"))) {
				for (String[] entry : new String[][] { { "version.txt", version }, { s(x, "name") + "/version.txt", version },
						{ s(x, "name") + "/colors.xml", colors.append("</resources>").toString() } }) {
					zip.putNextEntry(new java.util.zip.ZipEntry(entry[0]));
					zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
				}
			}
		} else if (l(x, "type") == 2) {
			try (java.io.InputStream in = CloudApi.class.getClassLoader().getResourceAsStream(s(x, "font"))) {
				return in.readAllBytes();
			}
		} else {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
			int rgb = Integer.parseInt(s(x, "color"), 16);
			for (int i = 0; i < 64 * 64; i++)
				img.setRGB(i % 64, i / 64, rgb);
			javax.imageio.ImageIO.write(img, "jpg", out);
		}
		return out.toByteArray();
	}

	static JsonObject event(Req r) {
		JsonObject e = insert("events", o("path", r.path, "params", GSON.toJsonTree(r.q), "body", new String(r.body, StandardCharsets.UTF_8),
				"time", System.currentTimeMillis()));
		return o("success", true, "status", 0, "id", l(e, "id"));
	}

	static long events(String path, long id) {
		return all("events").stream().filter(e -> s(e, "path").equals(path)
				&& (s(e.getAsJsonObject("params"), "id") + s(e.getAsJsonObject("params"), "resource_id")).equals(String.valueOf(id))).count();
	}

	// ---- the cloud disk ----

	static Object file(Req r) throws Exception {
		String method = r.p("method");
		// listing pages come as part of the path: "/dir&by=time&order=desc&limit=0-20"
		String[] parts = r.p("path").split("&");
		String path = parts[0].length() > 1 ? parts[0].replaceAll("/+$", "") : parts[0];
		Map<String, String> opts = new LinkedHashMap<>();
		for (int i = 1; i < parts.length; i++)
			if (parts[i].contains("="))
				opts.put(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
		switch (method) {
		case "mkdir":
			if (DISK.containsKey(path))
				return error(r, 31061, "file already exists");
			return entry(mkdirs(path));
		case "meta":
		case "delete": {
			List<String> paths = new ArrayList<>();
			if (!r.p("param").isEmpty())
				JsonParser.parseString(r.p("param")).getAsJsonObject().getAsJsonArray("list").forEach(e -> paths.add(s(e.getAsJsonObject(), "path")));
			else
				paths.add(path);
			JsonArray list = new JsonArray();
			for (String p : paths) {
				if (!DISK.containsKey(p))
					return error(r, 31066, "file does not exist");
				list.add(entry(DISK.get(p)));
			}
			if (method.equals("delete")) {
				for (String p : paths)
					new ArrayList<>(DISK.subMap(p, true, p + "/\uffff", true).keySet()).stream().filter(k -> k.equals(p) || k.startsWith(p + "/"))
							.forEach(k -> CONTENT.remove(DISK.remove(k)));
				return o("request_id", 1);
			}
			return o("list", list);
		}
		case "list": {
			JsonObject dir = DISK.get(path);
			if (dir == null || dir.has("size"))
				return error(r, 31066, "file does not exist");
			List<JsonObject> list = DISK.values().stream().filter(e -> parent(s(e, "path")).equals(path)).collect(Collectors.toList());
			String by = opts.getOrDefault("by", "name");
			Comparator<JsonObject> order = by.equals("time") ? Comparator.comparingLong(e -> l(e, "mtime"))
					: by.equals("size") ? Comparator.comparingLong(e -> l(e, "size")) : Comparator.comparing(e -> s(e, "path"));
			list.sort(opts.getOrDefault("order", "asc").equals("desc") ? order.reversed() : order);
			String[] limit = opts.getOrDefault("limit", "0-" + list.size()).split("-");
			int from = Math.min(list.size(), Integer.parseInt(limit[0])), to = Math.min(list.size(), Integer.parseInt(limit[1]));
			return o("list", a(list.subList(from, Math.max(from, to)).stream().map(CloudApi::entry).collect(Collectors.toList())));
		}
		case "search": {
			String wd = r.p("wd").toLowerCase();
			return o("list", a(DISK.values().stream().filter(e -> s(e, "path").startsWith(path + "/")
					&& (r.p("re").equals("1") || parent(s(e, "path")).equals(path))
					&& name(s(e, "path")).toLowerCase().contains(wd)).map(CloudApi::entry).collect(Collectors.toList())));
		}
		case "upload": {
			byte[] bytes = r.files.isEmpty() ? r.body : r.files.values().iterator().next();
			if (r.p("type").equals("tmpfile")) {
				BLOCKS.put(md5(bytes), bytes);
				return o("md5", md5(bytes), "request_id", 1);
			}
			return entry(put(target(r, path), bytes));
		}
		case "createsuperfile": {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for (JsonElement md5 : JsonParser.parseString(r.p("param")).getAsJsonObject().getAsJsonArray("block_list")) {
				if (!BLOCKS.containsKey(md5.getAsString()))
					return error(r, 31363, "block miss in superfile2");
				out.write(BLOCKS.get(md5.getAsString()));
			}
			return entry(put(target(r, path), out.toByteArray()));
		}
		case "download": {
			JsonObject e = DISK.get(path);
			if (e == null || !CONTENT.containsKey(e))
				return error(r, 31066, "file does not exist");
			byte[] bytes = CONTENT.get(e);
			String range = r.head.getOrDefault("range", "");
			if (range.startsWith("bytes=")) {
				// Only the first number of the Range header is read, so the body always runs to
				// the file's end. HTTP stops at the range's last byte when one is given.
				int from = Integer.parseInt(range.substring(6).split("-")[0]);
				r.status = 206;
				r.setHeaders.put("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
				return java.util.Arrays.copyOfRange(bytes, Math.min(from, bytes.length), bytes.length);
			}
			return bytes;
		}
		default:
			return error(r, 31023, "param error");
		}
	}

	/** Where an upload lands: the path, or with ondup=newcopy beside an existing file, a free "name(n).ext". */
	static String target(Req r, String path) {
		if (!DISK.containsKey(path) || r.p("ondup").equals("overwrite"))
			return path;
		int dot = path.lastIndexOf('.') > path.lastIndexOf('/') ? path.lastIndexOf('.') : path.length();
		String copy = path;
		for (int n = 1; DISK.containsKey(copy); n++)
			copy = path.substring(0, dot) + "(" + n + ")" + path.substring(dot);
		return copy;
	}

	static JsonObject mkdirs(String path) {
		if (path.isEmpty() || path.equals("/"))
			return null;
		if (!DISK.containsKey(path)) {
			mkdirs(parent(path));
			long now = System.currentTimeMillis() / 1000;
			DISK.put(path, o("fs_id", nextFsId++, "path", path, "ctime", now, "mtime", now, "isdir", 1));
		}
		return DISK.get(path);
	}

	static JsonObject put(String path, byte[] bytes) throws Exception {
		mkdirs(parent(path));
		long now = System.currentTimeMillis() / 1000;
		JsonObject old = DISK.get(path);
		JsonObject e = o("fs_id", old != null ? l(old, "fs_id") : nextFsId++, "path", path, "ctime", old != null ? l(old, "ctime") : now,
				"mtime", now, "isdir", 0, "size", bytes.length, "md5", md5(bytes));
		CONTENT.remove(old);
		DISK.put(path, e);
		CONTENT.put(e, bytes);
		return e;
	}

	static JsonObject entry(JsonObject e) {
		JsonObject copy = e.deepCopy();
		if (!copy.has("size"))
			copy.addProperty("size", 0);
		copy.addProperty("request_id", 1);
		return copy;
	}

	static String parent(String path) {
		int i = path.lastIndexOf('/');
		return i <= 0 ? "/" : path.substring(0, i);
	}

	static String name(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The Baidu session token that the cloud's sign-in page hands over for this user. */
	static String baiduToken(JsonObject u) throws Exception {
		return md5(("baidu" + l(u, "id")).getBytes(StandardCharsets.UTF_8));
	}

	static JsonObject error(Req r, int code, String msg) {
		r.status = 400;
		return o("error_code", code, "error_msg", msg, "request_id", 1);
	}

	static String md5(byte[] bytes) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
