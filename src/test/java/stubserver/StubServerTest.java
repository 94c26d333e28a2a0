package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's own rules that no job of the app checks: purchases, the cloud disk, a fresh start. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
	private String base;
	/**
	 * This holds the HTTP code of the latest call, read after json or text returns.
	 */
	private int status;

	@Before
	public void start() {
		base = StubServer.start();
		// start() both returns the base address and publishes it under PROPERTY.
		assertEquals(base, System.getProperty(StubServer.PROPERTY));
	}

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void purchasesStayUnpaid() throws Exception {
		// Book 1006 is priced: its chapter fails with code 1 and no content, and its order fails.
		// Book 1001's order gives a download url.
		JsonObject chapter = json("GET", "/free_book/chapter?id=1006&cid=2", null, null, null);
		assertFalse(chapter.get("success").getAsBoolean());
		assertEquals(1, chapter.get("code").getAsInt());
		assertFalse(chapter.getAsJsonObject("data").has("content"));
		assertFalse(json("GET", "/trade/order?bid=1006", null, null, null).get("success").getAsBoolean());
		assertTrue(json("GET", "/trade/order?bid=1001", null, null, null).getAsJsonObject("data").get("url").getAsString().endsWith("/1001.txt"));
		assertFalse(json("GET", "/books/mp/subscribe?pkg=1&userid=1", null, null, null).get("success").getAsBoolean());

		// the China Mobile store: a priced chapter asks for a sign-in, then for an order that is never paid
		assertTrue(json("GET", "/r/1004/3/index.htm?vt=9", null, null, null).has("loginSubmitUrl"));
		// The redirect target is URL-encoded inside the query. The login answer carries an
		// orderUrl instead of content.
		JsonObject page = json("POST", "/sso/login?vt=9&redirect_uri=" + URLEncoder.encode("http://wap.cmread.com/r/1004/3/index.htm", "UTF-8"),
				"msisdn=13800000001&password=123456", "application/x-www-form-urlencoded", null);
		assertFalse(page.has("content"));
		JsonObject order = json("GET", page.get("orderUrl").getAsString(), null, null, null);
		assertTrue(order.get("buyMsg").getAsString().contains("余额不足"));
	}

	@Test
	public void cloudDiskKeepsWhatIsUploaded() throws Exception {
		String file = "/rest/2.0/pcs/file?access_token=t&method=";
		String dir = URLEncoder.encode("/apps/ibook/books", "UTF-8");
		String a = upload(file + "upload&type=tmpfile&path=x", "Hello, ");
		String b = upload(file + "upload&type=tmpfile&path=x", "cloud");
		json("POST", file + "createsuperfile&ondup=overwrite&path=" + dir + "%2Fa.txt",
				"param=" + URLEncoder.encode("{\"block_list\":[\"" + a + "\",\"" + b + "\"]}", "UTF-8"), "application/x-www-form-urlencoded", null);
		// Blocks are joined in block_list order; "Hello, " is 7 bytes, so bytes=7- gives "cloud"
		// with 206 Partial Content.
		assertEquals("cloud", text(file + "download&path=" + dir + "%2Fa.txt", "bytes=7-"));
		assertEquals(206, status);

		// ondup=newcopy on a taken name stores the file as a(1).txt.
		JsonObject copy = json("POST", file + "upload&ondup=newcopy&path=" + dir + "%2Fa.txt", multipart("again"), "multipart/form-data; boundary=B", null);
		assertEquals("/apps/ibook/books/a(1).txt", copy.get("path").getAsString());
		// a page of the listing is asked for inside the path
		JsonObject newest = json("GET", file + "list&path=" + URLEncoder.encode("/apps/ibook/books&by=time&order=desc&limit=0-1", "UTF-8"), null, null, null);
		assertEquals(1, newest.getAsJsonArray("list").size());
		// 17 bytes are used: a.txt's 12 ("Hello, cloud") plus a(1).txt's 5 ("again"). The tmpfile
		// blocks are not counted.
		assertEquals(17, json("GET", "/rest/2.0/pcs/quota?method=info", null, null, null).get("used").getAsInt());

		// Deleting the directory frees all its space, and listing it afterwards answers 400.
		json("POST", file + "delete&path=" + dir, null, null, null);
		assertEquals(0, json("GET", "/rest/2.0/pcs/quota?method=info", null, null, null).get("used").getAsInt());
		json("GET", file + "list&path=" + dir, null, null, null);
		assertEquals(400, status);
	}

	@Test
	public void eachStartBeginsFromTheDataFile() throws Exception {
		// Topic 4 has 2 replies in the data file; this post makes 3, and a restart reloads the 2.
		json("POST", "/post/reply", "topicId=4&content=" + URLEncoder.encode("好书", "UTF-8"), "application/x-www-form-urlencoded", null);
		assertEquals(3, json("GET", "/topic/replies?topicId=4", null, null, null).getAsJsonObject("data").get("total").getAsInt());
		StubServer.stop();
		base = StubServer.start();
		assertEquals(2, json("GET", "/topic/replies?topicId=4", null, null, null).getAsJsonObject("data").get("total").getAsInt());
	}

	private String upload(String path, String content) throws Exception {
		return json("POST", path, multipart(content), "multipart/form-data; boundary=B", null).get("md5").getAsString();
	}

	private static String multipart(String content) {
		// The boundary B must match the boundary=B that callers put in the Content-Type. The part
		// is named "file".
		return "--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\n\r\n" + content + "\r\n--B--\r\n";
	}

	/**
	 * Every answer read this way must be a JSON object, error answers included.
	 */
	private JsonObject json(String method, String path, String body, String type, String range) throws Exception {
		return JsonParser.parseString(call(method, path, body, type, range)).getAsJsonObject();
	}

	private String text(String path, String range) throws Exception {
		return call("GET", path, null, null, range);
	}

	private String call(String method, String path, String body, String type, String range) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod(method);
		// as the app's requests do, these name their user
		c.setRequestProperty("info-userid", "2");
		if (range != null)
			c.setRequestProperty("Range", range);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		status = c.getResponseCode();
		// getInputStream throws for codes of 400 and up, so those bodies come from the error
		// stream.
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
