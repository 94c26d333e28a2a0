package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;
import com.free.xsw.reader.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.StubServer;

/** Wi-Fi transfer: a browser on the same network opens the page and uploads a book onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {
	private static String read(HttpURLConnection conn) throws Exception {
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	/** POSTs a multipart body of the one part given (its headers and content) to the page's upload. */
	private static HttpURLConnection upload(String part) throws Exception {
		byte[] body = ("------book\r\n" + part + "\r\n------book--\r\n").getBytes(StandardCharsets.UTF_8);
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:7748/upload").openConnection();
		post.setDoOutput(true);
		post.setReadTimeout(5000);
		post.setRequestMethod("POST");
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=----book");
		post.setFixedLengthStreamingMode(body.length);
		try (OutputStream out = post.getOutputStream()) {
			out.write(body);
		}
		return post;
	}

	@Test
	public void aBookUploadedThroughThePageLandsOnTheShelf() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPaths.init();
		ActivityController<HttpServer> screen = Robolectric.buildActivity(HttpServer.class).setup();
		try {
			HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:7748/").openConnection();
			page.setReadTimeout(5000);
			page.setConnectTimeout(5000);
			assertTrue(read(page).contains("multipart/form-data"));

			HttpURLConnection post = upload("Content-Disposition: form-data; name=\"file\"; filename=\"传书.txt\"\r\n"
					+ "Content-Type: text/plain\r\n\r\n第一章 开始\r\n这是一本从电脑传来的书。");
			assertEquals(200, post.getResponseCode());
			read(post);
			// the transfer's thread puts the book on the shelf after it answers
			UserRoute.waitFor(() -> {
				boolean onShelf = false;
				for (Map<String, Object> book : Config.getAllLocalBooks())
					onShelf |= String.valueOf(book.get("file_fullname")).endsWith("/upload/传书.txt");
				return onShelf;
			}, 10);
		} finally {
			ActivityStack.finishTopActivity();
			screen.pause();
		}
	}

	@Test
	public void aBookUploadedWithAnotherFieldAfterItKeepsOnlyItsOwnText() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPaths.init();
		ActivityController<HttpServer> screen = Robolectric.buildActivity(HttpServer.class).setup();
		try {
			// a form whose button has a name sends it after the file
			HttpURLConnection post = upload("Content-Disposition: form-data; name=\"file\"; filename=\"两段.txt\"\r\n"
					+ "Content-Type: text/plain\r\n\r\n第一章 开始\r\n只有这一段。\r\n------book\r\n"
					+ "Content-Disposition: form-data; name=\"submit\"\r\n\r\n上传");
			assertEquals(200, post.getResponseCode());
			read(post);
			String[] path = new String[1];
			UserRoute.waitFor(() -> {
				for (Map<String, Object> book : Config.getAllLocalBooks())
					if (String.valueOf(book.get("file_fullname")).endsWith("/upload/两段.txt"))
						path[0] = String.valueOf(book.get("file_fullname"));
				return path[0] != null;
			}, 10);
			assertEquals("第一章 开始\r\n只有这一段。", new String(Files.readAllBytes(Paths.get(path[0])), StandardCharsets.UTF_8));
		} finally {
			ActivityStack.finishTopActivity();
			screen.pause();
		}
	}

	/**
	 * From the shelf's add cell: the network's news, which a device sends as the screen registers for it, shows the state;
	 * an upload without a file is refused and its row leaves the transfer list.
	 */
	@Test
	public void theScreenFromTheShelfAsksToCheckTheConnectionThenShowsItsAddressOnWifiAndDropsARefusedUpload() throws Exception {
		StubServer.start();
		try {
			UserRoute.launch();
			UserRoute.addBookEntry(R.id.wifi_tv);
			HttpServer screen = UserRoute.next(HttpServer.class);
			Context app = RuntimeEnvironment.getApplication();
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			UserRoute.idle(500);
			assertTrue(screen.urlText.isShown());
			assertEquals("请确认您的设备的连接状态", screen.urlText.getText().toString());

			WifiInfo wifi = ShadowWifiInfo.newInstance();
			((ShadowWifiInfo) Shadow.extract(wifi)).setInetAddress(InetAddress.getByName("192.168.1.5"));
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			UserRoute.idle(500);
			assertEquals("浏览器打开  http://192.168.1.5:7748", screen.urlText.getText().toString());
			assertTrue(screen.transferTitle.isShown());

			assertEquals(400, upload("Content-Disposition: form-data; name=\"note\"\r\n\r\n没有文件").getResponseCode());
			UserRoute.idle(500);
			assertEquals(0, ((ViewGroup) screen.findViewById(R.id.clientListLayout)).getChildCount());
		} finally {
			UserRoute.closeAll();
			StubServer.stop();
		}
	}
}
