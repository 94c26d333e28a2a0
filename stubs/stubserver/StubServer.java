// Stand-in for the app's own web API and the outside servers it calls: a local HTTP server that answers from data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One server for every host the code names: com.fenneLin.http.HttpRequest sends a url to the base
 * that the system property {@link #PROPERTY} names, keeping its path and query, and the server
 * routes by path. start() binds a free local port, loads a fresh copy of data.json, sets the
 * property to the base URL (and the SDK stand-ins' base settings to it) and returns it; stop()
 * ends the server and leaves them at its closed port, so a request still running is refused there.
 */
public final class StubServer {
	/** The setting that points the code's hosts at this machine. */
	public static final String PROPERTY = "reader.server";
	/** The SDK stand-ins' own base settings in stubs/ (feedback, dictionary, Weibo), with the path each gets here. */
	static final String[] SDK_BASES = { "umeng.fb.base", "", "allenia.dict.base", "/dict", "weibo.api.base", "/2/" };

	interface Api {
		Object answer(Req r) throws Exception;
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Map<String, Api> ROUTES = new HashMap<>();
	static JsonObject data;
	private static HttpServer server;
	private static String base;

	public static synchronized String start() {
		if (server != null)
			return base;
		try {
			data = JsonParser.parseReader(new InputStreamReader(
					StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
			if (ROUTES.isEmpty()) {
				StoreApi.register();
				BarApi.register();
				CloudApi.register();
			}
			CloudApi.reset();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", StubServer::handle);
			server.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty(PROPERTY, base);
		for (int i = 0; i < SDK_BASES.length; i += 2)
			System.setProperty(SDK_BASES[i], base + SDK_BASES[i + 1]);
		return base;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static String baseUrl() {
		return base;
	}

	/** The request: path without host, query and form fields, uploaded files, raw body. */
	static final class Req {
		String method, path, cookie;
		final Map<String, String> q = new LinkedHashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		final Map<String, String> head = new HashMap<>();
		byte[] body = new byte[0];
		int status = 200;
		final Map<String, String> setHeaders = new LinkedHashMap<>();

		String p(String k) {
			return q.getOrDefault(k, "");
		}

		long l(String k, long def) {
			try {
				return Long.parseLong(p(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		int i(String k, int def) {
			return (int) l(k, def);
		}
	}

	static void handle(HttpExchange ex) {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			// URLDecoder turns "+" into a space, while in a URI path "+" stays a literal plus, so
			// paths containing "+" route as if they held a space.
			r.path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
			ex.getRequestHeaders().forEach((k, v) -> r.head.put(k.toLowerCase(), v.get(0)));
			r.cookie = r.head.getOrDefault("cookie", "");
			r.body = ex.getRequestBody().readAllBytes();
			parseForm(r.q, ex.getRequestURI().getRawQuery());
			String type = r.head.getOrDefault("content-type", "");
			if (type.startsWith("multipart/form-data"))
				parseMultipart(r, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
			else if (!type.contains("json"))
				parseForm(r.q, new String(r.body, StandardCharsets.UTF_8));
			Object out = route(r);
			byte[] bytes;
			if (out == null) {
				r.status = 404;
				bytes = new byte[0];
			} else if (out instanceof byte[]) {
				bytes = (byte[]) out;
			} else {
				String text = out instanceof String ? (String) out : GSON.toJson(out);
				bytes = text.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", (!(out instanceof String) || text.startsWith("{") ? "application/json"
						: text.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8");
			}
			r.setHeaders.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
			ex.sendResponseHeaders(r.status, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The exact path, else the longest registered prefix that ends with "/" (never the root). */
	static Object route(Req r) throws Exception {
		String p = r.path;
		Api api = ROUTES.get(p);
		for (int i = p.lastIndexOf('/'); api == null && i > 0; i = p.lastIndexOf('/', i - 1))
			api = ROUTES.get(p.substring(0, i + 1));
		return api == null ? null : api.answer(r);
	}

	static void parseForm(Map<String, String> into, String text) throws Exception {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			// A pair with no "=" is dropped, and so is one with an empty name ("=x"). Standard
			// form decoding would keep the first as a name with an empty value and the second
			// under an empty name.
			if (eq > 0)
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static void parseMultipart(Req r, String boundary) {
		byte[] b = r.body;
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2;
			int next = indexOf(b, sep, start);
			if (next < 0 || start >= b.length)
				break;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] value = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
			String name = attr(head, "name");
			if (head.contains("filename="))
				r.files.put(name, value);
			else
				r.q.put(name, new String(value, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(key + "=\"");
		return i < 0 ? "" : head.substring(i + key.length() + 2, head.indexOf('"', i + key.length() + 2));
	}

	private static int indexOf(byte[] b, byte[] s, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - s.length; i++) {
			for (int k = 0; k < s.length; k++)
				if (b[i + k] != s[k])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- building answers from data ----

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	static JsonArray a(List<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}

	static List<JsonObject> all(String table) {
		List<JsonObject> list = new ArrayList<>();
		if (!data.has(table))
			data.add(table, new JsonArray());
		data.getAsJsonArray(table).forEach(e -> list.add(e.getAsJsonObject()));
		return list;
	}

	static JsonObject byId(String table, long id) {
		for (JsonObject o : all(table))
			if (l(o, "id") == id)
				return o;
		return null;
	}

	/** Stores a new row with the next free id and returns it. */
	static JsonObject insert(String table, JsonObject row) {
		long id = 1;
		for (JsonObject o : all(table))
			id = Math.max(id, l(o, "id") + 1);
		row.addProperty("id", id);
		data.getAsJsonArray(table).add(row);
		return row;
	}

	static long l(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsLong() : 0;
	}

	static String s(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
	}

	static List<Long> ids(JsonObject o, String k) {
		List<Long> ids = new ArrayList<>();
		if (o != null && o.has(k))
			o.getAsJsonArray(k).forEach(e -> ids.add(e.getAsLong()));
		return ids;
	}

	/** The page [offset, offset+count) of a list, with offset and count taken from the request. */
	static <T> List<T> page(List<T> list, Req r, String offsetKey, int defCount) {
		int from = Math.min(Math.max(r.i(offsetKey, 0), 0), list.size());
		int count = r.i("count", defCount);
		return list.subList(from, Math.min(list.size(), from + (count > 0 ? count : defCount)));
	}
}
