package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookBarTest;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.util.AppPaths;
import com.fenneLin.views.BookBarAttachBook;
import com.fenneLin.views.PullToRefreshListView;
import com.free.xsw.reader.R;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account's screens from the side menu, the points tasks, the assistant and book sharing. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	@Before
	public void setUp() {
		stubserver.StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPaths.init();
	}

	@After
	public void tearDown() {
		// the next test starts signed out; the sign-out's account request ends in closeAll, before the stand-in stops
		FileSynHelper.getInstance().logout(true, false);
		UserRoute.closeAll();
		stubserver.StubServer.stop();
	}

	@Test
	public void theBalanceShowsTheAccountAndARedeemCodeAddsToIt() throws Exception {
		MainSlidingActivity main = UserRoute.launch();
		UserRoute.signInByMenu(main, "周默的读者");
		UserRoute.tap(main.findViewById(R.id.toolbar_left_iv));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.balancet));
		UserRoute.idle(1000);
		Activity_UserDetail detail = UserRoute.next(Activity_UserDetail.class);
		TextView balance = (TextView) detail.findViewById(R.id.balance_text);
		TextView points = (TextView) detail.findViewById(R.id.points_text);
		UserRoute.waitFor(() -> points.getText().length() > 0, 20);
		assertEquals("0.00元", balance.getText().toString());
		assertEquals("60", points.getText().toString());

		UserRoute.tap(detail.findViewById(R.id.exchange_button));
		Dialog code = ShadowDialog.getLatestDialog();
		assertEquals("请输入兑换码", ((EditText) code.findViewById(R.id.et_code)).getHint().toString());
		((EditText) code.findViewById(R.id.et_code)).setText("READ2024");
		UserRoute.tap(code.findViewById(R.id.ok));
		UserRoute.waitFor(() -> balance.getText().toString().equals("5.00元"), 20);
	}

	@Test
	public void aSignInFromTheSideMenuShowsTheAccountOnTheMainScreenAndASignOutHidesIt() throws Exception {
		MainSlidingActivity main = UserRoute.launch();
		UserRoute.signInByMenu(main, "青云客");
		// the portraits of the shelf's header and the book bar, the personal centre's name
		assertEquals("p2", BookshelfFragment.getInstance().portraitView.getTag(R.id.tag_first));
		assertEquals("p2", main.findViewById(R.id.act_avatar).getTag(R.id.tag_first));
		assertEquals("青云客", ((TextView) main.findViewById(R.id.UserNameTV)).getText().toString());
		// the side menu's balance, once the account's answer is in
		UserRoute.waitFor(() -> main.balance == 3, 20);
		UserRoute.tap(main.findViewById(R.id.toolbar_left_iv));
		assertEquals("余额: 3.00元 >>", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.balancet)).getText().toString());
		// signed out from the menu's portrait (退出登录): the main screen shows no account again
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.userimg));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_rightbutton));
		UserRoute.waitFor(() -> main.balance == 0, 20);
		assertEquals("匿名用户", ((TextView) main.findViewById(R.id.UserNameTV)).getText().toString());
	}

	@Test
	public void aSharedLocalBookGoesToTheCloudWithTheTopicAndIsFetchedFromIt() throws Exception {
		String text = "第一章 少年\n大雪纷飞，少年提着灯笼出了门。\n";
		UserRoute.addBook("剑来.txt", text, "UTF-8");
		MainSlidingActivity main = BookBarTest.openBookBar();
		Activity_StarShareTopic_SmallBar bar = BookBarTest.openForum(main, "青云志吧");
		Activity_ShuBar_BookShelfSearch search = share(bar, "青云客");
		PullToRefreshListView books = (PullToRefreshListView) search.findViewById(R.id.shubar_search_booklist);
		UserRoute.waitFor(() -> rowOf(books, "剑来") >= 0, 10);
		books.performItemClick(null, rowOf(books, "剑来") + 1, 0);
		BookBarBookSharePublish publish = UserRoute.next(BookBarBookSharePublish.class);
		((EditText) publish.findViewById(R.id.title_et)).setText("分享一本好书");
		((EditText) publish.findViewById(R.id.content_et)).setText("雪中少年，值得一看");
		// sending a book asks for the cloud account first
		UserRoute.tap(publish.findViewById(R.id.toolbar_right_btn));
		UserRoute.signIn(publish, "青云客");
		assertTrue(publish.isFinishing());

		// the forum lists the topic; its book, tapped in the topic, opens the shared book's page
		UserRoute.waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()), 20);
		UserRoute.press(bar, KeyEvent.KEYCODE_BACK);
		PullToRefreshListView topics = (PullToRefreshListView) BookBarTest.openForum(main, "青云志吧").findViewById(R.id.listView);
		for (int i = 0; i < topics.getDataAdapter().getCount(); i++)
			if ("分享一本好书".equals(((BookShareMeta.MbookBarBaseStyleItem) topics.getDataAdapter().getItem(i)).iTitle))
				topics.performItemClick(topics.getDataAdapter().getView(i, null, topics), i + topics.getHeaderViewsCount(), 0);
		Activity_ShuBar_Active_Detail topic = UserRoute.next(Activity_ShuBar_Active_Detail.class);
		UserRoute.waitFor(() -> find(topic.topView, BookBarAttachBook.class) != null, 20);
		UserRoute.tap(find(topic.topView, BookBarAttachBook.class));
		Activity_StarShareLocalBookDetail detail = UserRoute.next(Activity_StarShareLocalBookDetail.class);
		UserRoute.waitFor(() -> detail.shareItem != null, 20);
		assertEquals("/apps/ibook/books/默认上传/剑来.txt", detail.shareItem.iCloudPath);
		// the poster's own share: no thanks to write first, the download is there
		assertEquals(View.VISIBLE, detail.findViewById(R.id.book_toolbar).getVisibility());
		UserRoute.tap(detail.findViewById(R.id.download_book));
		File fetched = new File(FileUtils.getDownloadPath() + "剑来.txt");
		UserRoute.waitFor(fetched::isFile, 20);
		assertEquals(text, new String(Files.readAllBytes(fetched.toPath()), StandardCharsets.UTF_8));

		// a store book's page lists its own reviews, not the shelf book's topic, on a first visit and a later one
		for (int visit = 0; visit < 2; visit++) {
			View page = StoreScreensTest.book("青云志").getWindow().getDecorView();
			UserRoute.waitFor(() -> StoreScreensTest.find(page, "书评：青云志") != null, 20);
		}
	}

	@Test
	public void aCloudBookIsSharedWithItsCloudPathAndLink() throws Exception {
		File ours = UserRoute.addBook("雾城.txt", "第一章 雾\n", "UTF-8");
		Activity_ShuBar_BookShelfSearch search = share(BookBarTest.openForum(BookBarTest.openBookBar(), "推理吧"), "周默的读者");
		// 云书库选书 asks for the cloud account first, where a book of ours is
		UserRoute.tap(search.findViewById(R.id.shubar_share_backup_pansearch));
		UserRoute.signIn(search, "周默的读者");
		com.fenneLin.entity.Book book = new com.fenneLin.entity.Book();
		book.name = "雾城";
		book.localFullPath = ours.getPath();
		book.remoteFullPath = "/apps/ibook/books/雾城.txt";
		FileSynHelper.getInstance().uploadBooks(true, book);
		UserRoute.waitFor(() -> inTheCloud("/apps/ibook/books/雾城.txt"), 20);

		UserRoute.tap(search.findViewById(R.id.shubar_share_backup_pansearch));
		ShadowActivity.IntentForResult opened = shadowOf(search).getNextStartedActivityForResult();
		Activity_Shubar_YunBookShare cloud = UserRoute.next(Activity_Shubar_YunBookShare.class);
		PullToRefreshListView books = (PullToRefreshListView) cloud.findViewById(R.id.listview);
		UserRoute.waitFor(() -> books.getDataAdapter() != null && books.getDataAdapter().getCount() == 1, 20);
		books.performItemClick(null, 1, 0);
		shadowOf(search).receiveResult(opened.intent, shadowOf(cloud).getResultCode(), shadowOf(cloud).getResultIntent());
		BookBarBookSharePublish publish = UserRoute.next(BookBarBookSharePublish.class);
		((EditText) publish.findViewById(R.id.title_et)).setText("雾城的凶手");
		((EditText) publish.findViewById(R.id.content_et)).setText("全本在这里");
		UserRoute.tap(publish.findViewById(R.id.toolbar_right_btn));
		assertTrue(publish.isFinishing());

		UserRoute.waitFor(() -> sharedBookOf(3, "雾城的凶手") > 0, 20);
		String json = new String(new URL(stubserver.StubServer.baseUrl() + "/_/book/detail?id=" + sharedBookOf(3, "雾城的凶手")).openStream()
				.readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(json, json.contains("\"cloudPath\":\"/apps/ibook/books/雾城.txt\""));
		assertTrue(json, json.contains("\"cloudLink\":\"https://pcs.baidu.com/rest/2.0/pcs/file?method=download"));
	}

	@Test
	public void aShareThatFailedToSendIsListedInTheTasksAndSentFromThere() throws Exception {
		UserRoute.addBook("剑来.txt", "第一章 少年\n", "UTF-8");
		MainSlidingActivity main = BookBarTest.openBookBar();
		Activity_StarShareTopic_SmallBar bar = BookBarTest.openForum(main, "青云志吧");
		Activity_ShuBar_BookShelfSearch search = share(bar, "青云客");
		UserRoute.tap(search.findViewById(R.id.shubar_share_backup_pansearch));
		UserRoute.signIn(search, "青云客");
		PullToRefreshListView books = (PullToRefreshListView) search.findViewById(R.id.shubar_search_booklist);
		UserRoute.waitFor(() -> rowOf(books, "剑来") >= 0, 10);
		books.performItemClick(null, rowOf(books, "剑来") + 1, 0);
		BookBarBookSharePublish publish = UserRoute.next(BookBarBookSharePublish.class);
		((EditText) publish.findViewById(R.id.title_et)).setText("分享一本好书");
		((EditText) publish.findViewById(R.id.content_et)).setText("雪中少年");
		// the network is gone while the book goes up
		stubserver.StubServer.stop();
		UserRoute.tap(publish.findViewById(R.id.toolbar_right_btn));
		UserRoute.waitFor(() -> "书籍上传失败".equals(ShadowToast.getTextOfLatestToast()), 20);
		stubserver.StubServer.start();

		// the personal centre's 任务列表, past the book bar: the share waits there, failed, and its retry sends it
		UserRoute.press(bar, KeyEvent.KEYCODE_BACK);
		UserRoute.touchTap(main.findViewById(R.id.main_panel_bookbar).findViewById(R.id.int_icon_button));
		UserRoute.centreItem(main, "任务列表");
		Activity_StarShareTopicTask tasks = UserRoute.next(Activity_StarShareTopicTask.class);
		PullToRefreshListView list = (PullToRefreshListView) tasks.findViewById(R.id.listview);
		View row = taskRow(list, "分享一本好书");
		assertEquals("发送失败", ((TextView) row.findViewById(R.id.task_state_tv)).getText().toString());
		UserRoute.tap(row.findViewById(R.id.task_redo_iv));
		UserRoute.waitFor(() -> taskRow(list, "分享一本好书") == null, 20);
		assertTrue(sharedBookOf(2, "分享一本好书") > 0);

		// the book's first upload, failed, is left: the delete button's selection takes it away
		UserRoute.tap(tasks.findViewById(R.id.refresh));
		View upload = taskRow(list, "剑来(txt)");
		list.performItemClick(upload, list.getHeaderViewsCount(), 0);
		GridView actions = (GridView) find(tasks.getWindow().getDecorView(), GridView.class);
		actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);
		UserRoute.idle(500);
		assertEquals(0, list.getDataAdapter().getCount());
	}

	@Test
	public void theAssistantsChatFromTheCentreShowsTheDevelopersReplyToAQuestion() throws Exception {
		MainSlidingActivity main = UserRoute.centre();
		UserRoute.centreItem(main, "小星助手");
		Activity_AssistantEntry entry = UserRoute.next(Activity_AssistantEntry.class);
		UserRoute.tap(entry.findViewById(R.id.assistantentry_chat));
		Activity_AssistantHelp chat = UserRoute.next(Activity_AssistantHelp.class);
		chat.inputEdit.setText("付费章节怎么订购？");
		UserRoute.tap(chat.findViewById(R.id.assistanthelp_send));
		assertEquals("", chat.inputEdit.getText().toString());
		UserRoute.waitFor(() -> shows(chat, "在章节页点击订购，按提示支付。"), 20);
	}

	@Test
	public void theAssistantsQuickFeedbackIsSentFromItsEntry() throws Exception {
		MainSlidingActivity main = UserRoute.centre();
		UserRoute.centreItem(main, "小星助手");
		Activity_AssistantEntry entry = UserRoute.next(Activity_AssistantEntry.class);
		entry.feedbackInput.setText("字体太小");
		UserRoute.tap(entry.findViewById(R.id.assistantentry_send));
		UserRoute.waitFor(() -> entry.feedbackInput.getText().length() == 0, 20);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}

	/** Whether the chat lists the developer's reply of this text. */
	private static boolean shows(Activity_AssistantHelp chat, String reply) {
		for (int i = 0; i < chat.chatListView.getDataAdapter().getCount(); i++) {
			com.umeng.fb.model.Reply row = (com.umeng.fb.model.Reply) chat.chatListView.getDataAdapter().getItem(i);
			if ("dev_reply".equals(row.type) && reply.equals(row.content))
				return true;
		}
		return false;
	}

	@Test
	public void theAssistantsReplyIsNotifiedAtTheStartAndTheChatItOpensShowsIt() throws Exception {
		// a question put to the assistant before, not sent yet
		com.fenneLin.feedback.FeedbackManager.getInstance(RuntimeEnvironment.getApplication()).getAgent().sendFeedback("书架上的书怎么备份？");
		UserRoute.launch();
		NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		UserRoute.waitFor(() -> shadowOf(notes).getNotification(0) != null, 20);
		shadowOf(notes).getNotification(0).contentIntent.send();
		Activity_AssistantHelp chat = UserRoute.next(Activity_AssistantHelp.class);
		UserRoute.waitFor(() -> shows(chat, "登录百度账号后，在设置里选择云备份。"), 20);
	}

	/** The task list's row of this name, or null. */
	private static View taskRow(PullToRefreshListView list, String name) {
		for (int i = 0; i < list.getDataAdapter().getCount(); i++) {
			View row = list.getDataAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.task_name_tv)).getText().toString()))
				return row;
		}
		return null;
	}

	/** The forum's publish button, where the user signs in with this account, then 分享: the shelf's books to share. */
	private static Activity_ShuBar_BookShelfSearch share(Activity_StarShareTopic_SmallBar bar, String account) throws Exception {
		UserRoute.tap(bar.findViewById(R.id.btn_show_atnimv));
		UserRoute.signIn(bar, account);
		// the bar reloads as the user's, who follows it
		UserRoute.waitFor(() -> bar.findViewById(R.id.attention_atntv).getVisibility() == View.GONE, 20);
		UserRoute.tap(bar.findViewById(R.id.btn_show_atnimv));
		UserRoute.tap(bar.findViewById(R.id.btn3_panel));
		return UserRoute.next(Activity_ShuBar_BookShelfSearch.class);
	}

	/** The first view of this class under root, or null. */
	private static View find(View root, Class<? extends View> type) {
		if (type.isInstance(root))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The row of the shelf's book of that name in the list, -1 when none. */
	private static int rowOf(PullToRefreshListView books, String name) {
		for (int i = 0; books.getDataAdapter() != null && i < books.getDataAdapter().getCount(); i++)
			if (name.equals(((com.fenneLin.entity.BookShelfItem) books.getDataAdapter().getItem(i)).iName))
				return i;
		return -1;
	}

	private static boolean inTheCloud(String path) {
		try {
			return new URL(stubserver.StubServer.baseUrl() + "/rest/2.0/pcs/file?method=meta&path=" + java.net.URLEncoder.encode(path, "UTF-8"))
					.openStream().readAllBytes().length > 0;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** The id of the shared book that the forum's topic of this title names on the stand-in server, 0 when none. */
	private static long sharedBookOf(int forumId, String title) {
		try {
			String json = new String(new URL(stubserver.StubServer.baseUrl() + "/forum/detail/topics?forumId=" + forumId).openStream()
					.readAllBytes(), StandardCharsets.UTF_8);
			Matcher id = Pattern.compile("\"title\":\"" + title + "\"[^{}]*\"book\":\\{[^}]*\"id\":(\\d+)").matcher(json);
			return id.find() ? Long.parseLong(id.group(1)) : 0;
		} catch (java.io.IOException e) {
			return 0;
		}
	}
}
