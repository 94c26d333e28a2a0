package com.fenneLin.bookshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fenneLin.activityComm.Activity_ShuBar_Active_Detail;
import com.fenneLin.activityComm.Activity_StarShareTopic_SmallBar;
import com.fenneLin.activityComm.BookBarBookSharePublish;
import com.fenneLin.activityComm.CommonLogin;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.PullToRefreshListView;
import com.free.xsw.reader.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The book bar: its screens list what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class BookBarTest {
	@Before
	public void start() {
		StubServer.start();
	}

	@After
	public void stop() {
		StubServer.stop();
	}

	/** Waits for the answers to the requests already sent, at most a few seconds. */
	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static List<String> titles(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof BookShareMeta.MbookBarBaseStyleItem)
				titles.add(((BookShareMeta.MbookBarBaseStyleItem) adapter.getItem(i)).iTitle);
		return titles;
	}

	@Test
	public void aStoreLinkOpensTheSmallBarWhichListsTheBarsTopics() throws Exception {
		MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
		// a store banner that links to the bar of 《青云志》 (forum 2)
		BookMeta.MBookStoreStyle link = new BookMeta.MBookStoreStyle();
		link.itemType = 2;
		link.contentType = 41;
		link.bookId = 2;
		BookStoreStyleBaseFragment.startStyle(main, link, Integer.MAX_VALUE);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_StarShareTopic_SmallBar.class.getName(), opened.getComponent().getClassName());

		Activity_StarShareTopic_SmallBar bar = Robolectric.buildActivity(Activity_StarShareTopic_SmallBar.class, opened).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) bar.findViewById(2131165262);
		await(() -> list.getDataAdapter() != null);
		assertNotNull(list.getDataAdapter());
		assertEquals("[书评：青云志, 张远到底什么时候下山]", titles(list.getDataAdapter()).toString());
	}

	@Test
	public void aReplyPublishedAfterSigningInShowsUnderItsTopic() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Activity_ShuBar_Active_Detail.class);
		open.putExtra("default_intent_key", 1L);
		Activity_ShuBar_Active_Detail detail = Robolectric.buildActivity(Activity_ShuBar_Active_Detail.class, open).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.listView);
		await(() -> list.getDataAdapter() != null);

		// not signed in: publishing opens the sign-in page, where the user picks the account 青云客
		detail.findViewById(R.id.publish_button).performClick();
		ShadowActivity.IntentForResult signIn = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(CommonLogin.class.getName(), signIn.intent.getComponent().getClassName());
		CommonLogin login = Robolectric.buildActivity(CommonLogin.class, signIn.intent).setup().get();
		WebView page = (WebView) login.findViewById(R.id.webview);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signInLink(shadowOf(page).getLastLoadedUrl(), "青云客"));
		assertEquals(2L, InforSyn.getInstance().getUser().getUserId());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// back on the topic, the publish screen opens; the reply written there is sent
		shadowOf(detail).receiveResult(signIn.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		BookBarBookSharePublish publish = Robolectric.buildActivity(BookBarBookSharePublish.class, write).setup().get();
		((EditText) publish.findViewById(2131165421)).setText("第四章末尾下的山");
		publish.findViewById(2131165339).performClick();
		assertTrue(publish.isFinishing());

		await(() -> comments(list.getDataAdapter()).contains("第四章末尾下的山"));
		assertEquals("[第四章末尾下的山, 第四章就下山了！]", comments(list.getDataAdapter()).toString());
	}

	@Test
	public void aNextPageWithNothingMoreKeepsTheTopicsAndSaysSo() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Activity_StarShareTopic_SmallBar.class);
		open.putExtra("default_intent_key", 2);
		Activity_StarShareTopic_SmallBar bar = Robolectric.buildActivity(Activity_StarShareTopic_SmallBar.class, open).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) bar.findViewById(2131165262);
		await(() -> list.getDataAdapter() != null);

		bar.onIndexChanged(1);
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("~没有更多数据~", ShadowToast.getTextOfLatestToast());
		assertEquals("[书评：青云志, 张远到底什么时候下山]", titles(list.getDataAdapter()).toString());
	}

	@Test
	public void anEmptyReplyIsNotSent() {
		BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
		args.iFromSrc = 1;
		args.iTopicId = 1;
		Intent write = new Intent(RuntimeEnvironment.getApplication(), BookBarBookSharePublish.class);
		write.putExtra("default_intent_key", args);
		BookBarBookSharePublish publish = Robolectric.buildActivity(BookBarBookSharePublish.class, write).setup().get();
		publish.findViewById(2131165339).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
	}

	@Test
	public void aSignInPageThatNamesNoUserSignsNobodyIn() {
		CommonLogin login = Robolectric.buildActivity(CommonLogin.class).setup().get();
		WebView page = (WebView) login.findViewById(R.id.webview);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://sso.readerapp.example/post_signin?provider=phone&uid=0");
		assertEquals("~~登录失败~~", ShadowToast.getTextOfLatestToast());
		assertFalse(InforSyn.getInstance().isLogin(login));
		assertFalse(login.isFinishing());
	}

	static List<String> comments(ListAdapter adapter) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof BookShareMeta.MBookBarCommentItem && ((BookShareMeta.MBookBarCommentItem) adapter.getItem(i)).iContent != null)
				texts.add(((BookShareMeta.MBookBarCommentItem) adapter.getItem(i)).iContent);
		return texts;
	}

	/** The sign-in page as a browser gets it, and the address its entry for the account leads to. */
	static String signInLink(String pageUrl, String account) throws Exception {
		URL url = new URL(StubServer.start() + pageUrl.substring(pageUrl.indexOf('/', 8)));
		String html = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + account + "</a>").matcher(html);
		assertTrue(html, m.find());
		return m.group(1).replace("&amp;", "&");
	}
}
