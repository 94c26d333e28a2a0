package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Environment;
import android.webkit.WebView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.BatchDownloader;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.PathUtils;
import com.free.xsw.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import stubserver.StubServer;

/** Downloads the store hands on: a web page's file link, an online book's chapters. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	@Before
	public void start() {
		StubServer.start();
	}

	@After
	public void stop() {
		UserRoute.closeAll();
		BatchDownloader.stop();
		StubServer.stop();
	}

	/** Runs the main looper while the downloads' threads work, until the value shows. */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		T v = null;
		for (int i = 0; i < 800 && (v = value.get()) == null; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		return v;
	}

	/** The survey page as the personal centre opens it (that centre has no route yet): its task link, as the page gives it. */
	@Test
	public void aTaskPagesAppLinkIsDownloadedOfferedForInstallAndTheTaskCountsComplete() throws Exception {
		SurveyWebView page = Robolectric.buildActivity(SurveyWebView.class,
				new Intent().putExtra("title", "任务").putExtra("url", "http://api.reader.example/quest?")).setup().get();
		WebView web = page.findViewById(R.id.webview);
		String loaded = shadowOf(web).getLastLoadedUrl();
		String html = new String(new URL(StubServer.baseUrl() + loaded.substring(loaded.indexOf('/', 8))).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher quest = Pattern.compile("<a href=\"(quest://[^\"]*)\">安装阅读助手，得10积分</a>").matcher(html);
		assertTrue(html, quest.find());
		web.getWebViewClient().shouldOverrideUrlLoading(web, quest.group(1));
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

		Intent install = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNotNull(install);
		File apk = new File(AppPaths.storageRoot + "/.iBook_tmp123/apks/阅读助手.apk");
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		try (ZipFile zip = new ZipFile(apk)) {
			assertEquals("<manifest package=\"com.example.helper\"/>",
					new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8));
		}
		PointsTask task = new PointsTask();
		task.iParamsMap.put("questId", 7L);
		Config.GetTaskRecord(task);
		assertEquals(1, task.iParamsMap.get("complete"));
		assertEquals("app/install", task.iParamsMap.get("action"));
	}
	static BookShelfItem onShelf(String name) {
		List<BookShelfItem> books = new ArrayList<>();
		Config.getAllBooks(books, new ArrayList<BookShelfItem>(), null);
		for (BookShelfItem book : books)
			if (book.iName.startsWith(name))
				return book;
		return null;
	}

	@Test
	public void aPagesNovelLinkIsDownloadedOntoTheShelf() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPaths.init();
		SurveyWebView page = Robolectric.buildActivity(SurveyWebView.class,
				new Intent().putExtra("title", "书吧").putExtra("url", "http://api.novelapp.example/bar")).setup().get();
		WebView web = page.findViewById(R.id.webview);
		// what the page's script calls: ibook.download(name, link, size, autoAdd)
		Object bridge = shadowOf(web).getJavascriptInterface("ibook");
		Method download = bridge.getClass().getMethod("download", String.class, String.class, long.class, boolean.class);
		download.setAccessible(true);
		download.invoke(bridge, "剑起江南.txt", "http://static.reader.example/files/book/1005.txt", 2048L, false);
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton).performClick();

		BookShelfItem book = await(() -> {
			BookShelfItem b = onShelf("剑起江南");
			return b != null && new File(b.iFileFullName).isFile() ? b : null;
		});
		assertNotNull(book);
		assertTrue(book.iFileFullName, book.iFileFullName.startsWith(FileUtils.getDownloadPath()));
		String text = new String(Files.readAllBytes(new File(book.iFileFullName).toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("第一章"));
	}

	@Test
	public void theChaptersAfterTheCurrentOneAreBatchDownloadedIntoTheReadersChapterCache() throws Exception {
		// the folder where the reader's chapter cache (BookContentCache) reads an online book's chapters: beside its first one
		String dir = new PathUtils(Ydx_BsBookDetail_v2.buildOnlineBookPath(1001, 0, "青云志")).getDir();
		List<Message> got = new ArrayList<>();
		Handler contents = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		// what the contents' batch dialog does: every chapter after the current one (0)
		BatchDownloader.getInstance().init(1001L, -1, 4, dir);
		BatchDownloader.getInstance().setListener(contents);
		BatchDownloader.getInstance().start(new ArrayList<BookMeta.MBookContent>(), -1, 0);
		for (int i = 0; i < 200 && !BatchDownloader.isIdle(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(BatchDownloader.isIdle());
		Message end = got.get(got.size() - 1);
		assertEquals(-1, end.what);
		assertEquals(3, end.arg1);
		assertEquals("后台批量下载全部完成", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(dir + "0.ibe").exists());
		String[] titles = { "", "第二章", "第三章", "第四章" };
		for (int i = 1; i < 4; i++) {
			String text = new String(Files.readAllBytes(new File(dir + i + ".ibe").toPath()), StandardCharsets.UTF_8);
			assertTrue(text, text.startsWith(titles[i]));
		}
	}

	@Test
	public void anEpubBookIsDownloadedWholeOntoTheShelfFromItsPage() throws Exception {
		Ydx_BsBookDetail_v2 detail = StoreScreensTest.book("灯塔来信");
		UserRoute.tap(detail.findViewById(R.id.addshelf_btn));
		BookShelfItem book = await(() -> {
			BookShelfItem b = onShelf("灯塔来信");
			return b != null && new File(b.iFileFullName).length() > 0 ? b : null;
		});
		assertNotNull(book);
		try (ZipFile epub = new ZipFile(book.iFileFullName)) {
			assertNotNull(epub.getEntry("OEBPS/content.opf"));
		}

	}
}
