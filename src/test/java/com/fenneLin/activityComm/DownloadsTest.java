package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.BatchDownloader;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.PathUtils;
import com.fenneLin.views.AlignedTextView;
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

	/** The personal centre's survey page: its task link, as the page gives it. */
	@Test
	public void aTaskPagesAppLinkIsDownloadedOfferedForInstallAndTheTaskCountsComplete() throws Exception {
		UserRoute.centreItem(UserRoute.centre(), "问卷调查");
		SurveyWebView page = UserRoute.next(SurveyWebView.class);
		WebView web = page.findViewById(R.id.webview);
		String loaded = shadowOf(web).getLastLoadedUrl();
		String html = new String(new URL(StubServer.baseUrl() + loaded.substring(loaded.indexOf('/', 8))).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher quest = Pattern.compile("<a href=\"(quest://[^\"]*)\">安装阅读助手，得10积分</a>").matcher(html);
		assertTrue(html, quest.find());
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null)
			; // the services the start began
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

	/** Opens the shelf's online book, its contents, and the contents bar's batch download. */
	static YdxOnline_BookContentsManager batchDownload(String name) throws Exception {
		Config.PutBoolean("reader_guidance_tip", true);
		UserRoute.tap(StoreScreensTest.bookOnShelf(name).findViewById(R.id.read_btn));
		TextReader reader = UserRoute.next(TextReader.class);
		StoreScreensTest.page(reader);
		YdxOnline_BookContentsManager contents = (YdxOnline_BookContentsManager) ReaderRoute.openContents(reader).localActivityManager.getActivity("A");
		UserRoute.tap(contents.findViewById(R.id.contents_bottom));
		return contents;
	}

	@Test
	public void theContentsBarBatchDownloadsTheChaptersAfterTheCurrentOneIntoTheReadersChapterCache() throws Exception {
		YdxOnline_BookContentsManager contents = batchDownload("青云志");
		// the dialog's text and its one button offer the next 20 chapters; the book has 3 after the first
		View download = ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.slide_txt).isShown() && download.isShown() && download.getWidth() > 0);
		UserRoute.tap(download);
		assertTrue(contents.pageTitleView.getText().toString().startsWith("章节批量下载中："));
		UserRoute.waitFor(BatchDownloader::isIdle, 20);
		assertEquals("后台批量下载全部完成", ShadowToast.getTextOfLatestToast());
		// the progress line goes, the contents stay
		assertTrue(contents.findViewById(R.id.listView).isShown());
		// where the reader's chapter cache (BookContentCache) reads the book's chapters: beside its first one
		String dir = new PathUtils(Ydx_BsBookDetail_v2.buildOnlineBookPath(1001, 0, "青云志")).getDir();
		String[] titles = { "", "第二章", "第三章", "第四章" };
		for (int i = 1; i < 4; i++) {
			String text = new String(Files.readAllBytes(new File(dir + i + ".ibe").toPath()), StandardCharsets.UTF_8);
			assertTrue(text, text.startsWith(titles[i]));
		}
	}

	/** A priced chapter stops the batch download with the order's question; ordered without the money, the account's page opens to recharge. */
	@Test
	public void theContentsBarBatchDownloadAsksToOrderAPricedChapterAndTheOrderLeadsToTheRecharge() throws Exception {
		YdxOnline_BookContentsManager contents = batchDownload("末日列车");
		Dialog offer = ShadowDialog.getLatestDialog();
		UserRoute.tap(offer.findViewById(R.id.readermenu_leftbutton));
		// the book's first chapter is free: the next one asks to be ordered
		UserRoute.waitFor(() -> ShadowDialog.getLatestDialog() != offer, 20);
		TextView order = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton);
		assertEquals("确认订购", order.getText().toString());
		UserRoute.tap(order);
		UserRoute.waitFor(BatchDownloader::isIdle, 20);
		UserRoute.next(Activity_UserDetail.class);
		String dir = new PathUtils(Ydx_BsBookDetail_v2.buildOnlineBookPath(1006, 0, "末日列车")).getDir();
		assertFalse(new File(dir + "1.ibe").exists());
	}

	/** The store's added books go into the shelf's group for them: the tap on the group opens it, a tap there opens the book. */
	@Test
	public void anEpubBookIsDownloadedWholeIntoTheShelfsGroupFromItsPageAndOpensThere() throws Exception {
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

		// back on the main screen, its float buttons step on through the book bar and the personal centre to the shelf
		UserRoute.press(detail, KeyEvent.KEYCODE_BACK);
		MainSlidingActivity main = MainSlidingActivity.getInstance();
		for (int page : new int[] { R.id.main_panel_backview, R.id.main_panel_bookbar, R.id.main_panel_personal })
			UserRoute.touchTap(main.findViewById(page).findViewById(R.id.int_icon_button));
		assertTrue(main.findViewById(R.id.main_panel_frontview).isShown());
		BookshelfFragment shelf = BookshelfFragment.getInstance();
		BookShelfGroup[] group = new BookShelfGroup[1];
		UserRoute.waitFor(() -> {
			for (BookShelfItem item : shelf.shelfItems)
				if (item instanceof BookShelfGroup && ((BookShelfGroup) item).iItems.stream().anyMatch(b -> b.iName.equals("灯塔来信")))
					group[0] = (BookShelfGroup) item;
			return group[0] != null;
		}, 10);
		int cell = shelf.shelfItems.indexOf(group[0]);
		shelf.shelvesView.setSelection(cell);
		UserRoute.idle(500);
		assertTrue(shelf.shelvesView.performItemClick(shelf.shelvesView.getChildAt(cell - shelf.shelvesView.getFirstVisiblePosition()), cell, cell));
		UserRoute.idle(500);
		GridView folder = shelf.folderView.getGrid();
		int position = 0;
		while (!group[0].iItems.get(position).iName.equals("灯塔来信"))
			position++;
		assertTrue(folder.performItemClick(folder.getChildAt(position - folder.getFirstVisiblePosition()), position, position));
		UserRoute.idle(500);
		TextReader reader = UserRoute.next(TextReader.class);
		// the book opens on its own thread: the page may show its first line before the rest
		UserRoute.waitFor(() -> StoreScreensTest.page(reader).contains("信是在涨潮的时候到的。"), 20);
	}

	/** An online book's last chapter ends in 你可能还喜欢这些书>>: its tap shows the store's books like it, and one tapped opens its page. */
	@Test
	public void anOnlineBooksEndOffersBooksLikeItThatOpenTheirPages() throws Exception {
		Config.PutBoolean("reader_guidance_tip", true);
		UserRoute.tap(StoreScreensTest.bookOnShelf("青云志").findViewById(R.id.read_btn));
		TextReader reader = UserRoute.next(TextReader.class);
		StoreScreensTest.page(reader);
		ReaderRoute.press(reader, KeyEvent.KEYCODE_DPAD_RIGHT); // from the book's cover page to its text
		ReaderRoute.tap(reader, reader.bookView.getWidth() / 2, reader.bookView.getHeight() / 2); // the menu
		StoreScreensTest.tapRow(((YdxOnline_BookContentsManager) ReaderRoute.openContents(reader).localActivityManager.getActivity("A")).listView, "第四章 下山");
		UserRoute.waitFor(() -> StoreScreensTest.page(reader).startsWith("第四章"), 20);
		TextItem tip = reader.bookView.getLastVisibleLine();
		assertEquals("你可能还喜欢这些书>>", tip.text);
		ReaderRoute.tap(reader, reader.bookView.fontSize + (tip.positions[0] + tip.positions[tip.length]) / 2, tip.top + tip.height / 2);
		activity_BookRecommend recommend = UserRoute.next(activity_BookRecommend.class);
		// the stand-in's books that share a tag with 青云志 (修仙 热血 成长)
		StoreScreensTest.scrollTo(StoreScreensTest.list(recommend.findViewById(R.id.listview)), "剑起江南");
		StoreScreensTest.tapRow(recommend.findViewById(R.id.listview), "长安夜雨");
		Ydx_BsBookDetail_v2 detail = UserRoute.next(Ydx_BsBookDetail_v2.class);
		UserRoute.waitFor(() -> "长安夜雨".equals(((AlignedTextView) detail.findViewById(R.id.name)).getText()) && detail.findViewById(R.id.cover).isShown(), 20);
	}
}
