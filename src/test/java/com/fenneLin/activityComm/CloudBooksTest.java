package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.entity.Book;
import com.fenneLin.util.AppPaths;
import com.fenneLin.views.NetRequestEmptyView;
import com.free.xsw.reader.R;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The cloud books: signing in from the cloud screen, then listing, uploading, searching and deleting. */
@RunWith(RobolectricTestRunner.class)
public class CloudBooksTest {
	private File book;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPaths.init();
		FileSynHelper.getInstance().logout(true, false); // a new user: signed out of the cloud and the account
		UserRoute.launch();
	}

	/** A book of our own on the shelf; each test's is its own, as the transfer list outlives a test. */
	private void ownBook(String name) throws Exception {
		book = UserRoute.addBook(name, "第一章\n云上的字。\n", "UTF-8");
	}

	@After
	public void tearDown() {
		UserRoute.closeAll();
		StubServer.stop();
	}

	/** The cloud screen, opened from the shelf's add-book menu. */
	private static BaiduPCSFileManager_v2 openCloud() {
		UserRoute.addBookEntry(R.id.yunadd_tv);
		return UserRoute.next(BaiduPCSFileManager_v2.class);
	}

	/** Opens the cloud screen, which asks for a sign-in; the account's entry on the sign-in page signs in. */
	private static BaiduPCSFileManager_v2 signIn(String account) throws Exception {
		BaiduPCSFileManager_v2 cloud = openCloud();
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		CommonLogin login = UserRoute.next(CommonLogin.class);
		WebView page = (WebView) login.findViewById(R.id.webview);
		String html = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher entry = Pattern.compile("<a href=\"([^\"]*)\">" + account + "</a>").matcher(html);
		assertTrue(html, entry.find());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, entry.group(1).replace("&amp;", "&"));
		assertTrue(login.isFinishing());
		shadowOf(cloud).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		UserRoute.waitFor(() -> cloud.bookListView.getDataAdapter() != null, 20);
		return cloud;
	}

	/** Uploads our book from the cloud screen's upload button, and opens the cloud screen again once it is up. */
	private BaiduPCSFileManager_v2 upload(BaiduPCSFileManager_v2 cloud) {
		send(cloud);
		UserRoute.press(cloud, KeyEvent.KEYCODE_BACK);
		BaiduPCSFileManager_v2 again = openCloud();
		UserRoute.waitFor(() -> again.bookListView.getDataAdapter() != null && again.bookListView.getDataAdapter().getCount() == 1, 20);
		return again;
	}

	/** Picks our book on the upload screen that the cloud screen's button opens, and waits for the upload's end. */
	private void send(BaiduPCSFileManager_v2 cloud) {
		UserRoute.tap(cloud.findViewById(R.id.add_upload_button));
		YunUploadBooks uploads = UserRoute.next(YunUploadBooks.class);
		ListView rows = (ListView) uploads.findViewById(R.id.Ydx_BookSelectList);
		// the shelf keeps the books of the tests before, last read first (to the second): ours is the row of its name
		StoreScreensTest.tapRow(rows, book.getName().replace(".txt", ""));
		TextView uploadButton = (TextView) uploads.findViewById(R.id.Ydx_FilterButton2);
		assertEquals("上传(1)", uploadButton.getText().toString());
		UserRoute.tap(uploadButton);
		UserRoute.waitFor(uploads::isFinishing, 20);
		final Book sent = new Book();
		sent.localFullPath = book.getPath();
		sent.remoteFullPath = "/apps/ibook/books/" + book.getName();
		UserRoute.waitFor(() -> !FileSynHelper.getInstance().isContainTast(
				new FileSynHelper.BookSynTask(FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK, sent)), 20);
	}

	private static String rowName(ListView list, int position) {
		View row = list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(R.id.yun_book_name_tv)).getText().toString();
	}

	@Test
	public void aBookUploadedAfterSigningInListsInTheCloud() throws Exception {
		ownBook("云上的书.txt");
		BaiduPCSFileManager_v2 cloud = signIn("青云客");
		// the cloud's user info, asked for with the session's token while the listing loads, names that account
		UserRoute.waitFor(() -> "青云客".equals(FileSynHelper.getInstance().getBaiduUserName()), 10);
		assertEquals(0, cloud.bookListView.getDataAdapter().getCount());
		cloud = upload(cloud);
		UserRoute.idle(500);
		assertEquals("云上的书", rowName(cloud.bookListView, 0));
	}

	@Test
	public void aSearchFindsTheCloudBookByPartOfItsNameAndItsRowPutsItOnTheShelfWhereItOpens() throws Exception {
		ownBook("云外书.txt");
		BaiduPCSFileManager_v2 cloud = upload(signIn("书友小白"));
		Config.DeleteReadRecord(book.getPath(), true); // the book and its record leave the device: the cloud's copy is left
		UserRoute.tap(cloud.findViewById(R.id.search_img));
		Activity_BaiduYunSearch search = UserRoute.next(Activity_BaiduYunSearch.class);
		EditText words = (EditText) search.findViewById(R.id.search_search);
		words.setText("云外");
		words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		UserRoute.waitFor(() -> search.resultListView.getDataAdapter() != null, 20);
		UserRoute.idle(500);
		ListView results = search.resultListView;
		View row = results.getChildAt(results.getHeaderViewsCount());
		assertEquals("云外书", ((TextView) row.findViewById(R.id.f_title)).getText().toString());
		results.performItemClick(row, results.getHeaderViewsCount(), 0); // the row's tools
		UserRoute.idle(500);
		UserRoute.tap(row.findViewById(R.id.f_ttf)); // 下载: onto the shelf, then down
		File copy = new File(com.fenneLin.filebrowser.FileUtils.getDownloadPath() + "云外书.txt");
		UserRoute.waitFor(() -> copy.length() > 0, 20);
		UserRoute.closeAll();
		TextReader reader = UserRoute.openBook("云外书");
		assertTrue(reader.bookView.getCurrentPageText(), reader.bookView.getCurrentPageText().contains("云上的字。"));
		copy.delete(); // the copy goes with this test (the shelf's record outlives it)
	}

	@Test
	public void aCloudBookDeletedFromItsRowLeavesTheCloud() throws Exception {
		ownBook("要删的书.txt");
		BaiduPCSFileManager_v2 cloud = upload(signIn("周默的读者"));
		UserRoute.idle(500);
		ListView list = cloud.bookListView;
		View row = list.getChildAt(list.getHeaderViewsCount());
		// a tap opens the row's tools
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		UserRoute.idle(500);
		View delete = row.findViewById(R.id.menu_delete_btn);
		assertTrue(delete.isShown());
		UserRoute.tap(delete);
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton));
		UserRoute.waitFor(() -> cloud.bookListView.getDataAdapter().getCount() == 0, 20);
		UserRoute.press(cloud, KeyEvent.KEYCODE_BACK);
		BaiduPCSFileManager_v2 again = openCloud();
		UserRoute.waitFor(() -> again.bookListView.getDataAdapter() != null, 20);
		assertEquals(0, again.bookListView.getDataAdapter().getCount());
	}

	@Test
	public void anUploadFailingAfterAFailedListingLeavesTheScreenAsItIs() throws Exception {
		ownBook("断网时的书.txt");
		BaiduPCSFileManager_v2 cloud = signIn("青云客");
		// the cloud can't be reached: the listing fails and the list gets no adapter
		StubServer.stop();
		UserRoute.press(cloud, KeyEvent.KEYCODE_BACK);
		BaiduPCSFileManager_v2 offline = openCloud();
		NetRequestEmptyView empty = (NetRequestEmptyView) offline.findViewById(R.id.empty_view);
		UserRoute.waitFor(() -> empty.getState() == 2, 20);
		send(offline);
		UserRoute.idle(500);
		assertEquals(2, empty.getState());
	}
}
