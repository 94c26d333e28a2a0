package com.fenneLin.bookshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.activityComm.Activity_ShuBar_Active_Detail;
import com.fenneLin.activityComm.Activity_ShuBar_Topic_Complaint;
import com.fenneLin.activityComm.Activity_Shubar_PersonHome_More;
import com.fenneLin.activityComm.Activity_StarShareBarWu;
import com.fenneLin.activityComm.Activity_StarShareTopicAllBar;
import com.fenneLin.activityComm.Activity_StarShareTopicPersonal;
import com.fenneLin.activityComm.Activity_StarShareTopicReplyDetail;
import com.fenneLin.activityComm.Activity_StarShareTopic_SmallBar;
import com.fenneLin.activityComm.BookBarBookSharePublish;
import com.fenneLin.activityComm.CommonLogin;
import com.fenneLin.activityComm.ForegroundService;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.UserRoute;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.PullToRefreshListView;
import com.free.xsw.reader.R;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The book bar, from the main screen's book bar tab: its home, forums, topics, replies, posts and complaints. */
@RunWith(RobolectricTestRunner.class)
public class BookBarTest {
	@Before
	public void start() {
		StubServer.start();
	}

	@After
	public void stop() {
		UserRoute.closeAll();
		InforSyn.getInstance().logout();
		StubServer.stop();
	}

	/** The main screen, stepped by its float buttons on to the book bar tab, its home loaded. */
	public static MainSlidingActivity openBookBar() throws Exception {
		return openBookBar(null);
	}

	/** As openBookBar, the account so named (if any) signed in first by the side menu's portrait. */
	static MainSlidingActivity openBookBar(String account) throws Exception {
		MainSlidingActivity main = UserRoute.launch();
		if (account != null)
			UserRoute.signInByMenu(main, account);
		// the float button of the tab shown steps to the next: the shelf, the store, the book bar, the centre
		int[] tabs = { R.id.main_panel_frontview, R.id.main_panel_backview, R.id.main_panel_personal };
		for (int i = 0; i < 3 && main.findViewById(R.id.main_panel_bookbar).getVisibility() != View.VISIBLE; i++)
			for (int tab : tabs)
				if (main.findViewById(tab).getVisibility() == View.VISIBLE) {
					View button = main.findViewById(tab).findViewById(R.id.float_btn);
					UserRoute.touchTap(button != null ? button : main.findViewById(tab).findViewById(R.id.int_icon_button));
					break;
				}
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_panel_bookbar).getVisibility());
		PullToRefreshListView list = main.findViewById(R.id.main_list);
		UserRoute.waitFor(() -> list.getDataAdapter() != null, 20);
		return main;
	}

	/** Taps the row of a list that shows the title, as the list hands taps on. */
	static void tapRow(ListView list, String title) {
		ListAdapter data = ((PullToRefreshListView) list).getDataAdapter();
		for (int i = 0; i < data.getCount(); i++)
			if (data.getItem(i) instanceof BookShareMeta.MbookBarBaseStyleItem && title.equals(((BookShareMeta.MbookBarBaseStyleItem) data.getItem(i)).iTitle)) {
				int position = i + list.getHeaderViewsCount();
				list.performItemClick(data.getView(i, null, list), position, position);
				UserRoute.idle(500);
				return;
			}
		throw new AssertionError("no row " + title + " in " + titles(data));
	}

	static List<String> titles(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof BookShareMeta.MbookBarBaseStyleItem)
				titles.add(((BookShareMeta.MbookBarBaseStyleItem) adapter.getItem(i)).iTitle);
		return titles;
	}

	static List<String> comments(ListAdapter adapter) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof BookShareMeta.MBookBarCommentItem && ((BookShareMeta.MBookBarCommentItem) adapter.getItem(i)).iContent != null)
				texts.add(((BookShareMeta.MBookBarCommentItem) adapter.getItem(i)).iContent);
		return texts;
	}

	/** The home grid's last entry, 读书部落 (all the bars, for a signed-out user too), its list loaded. */
	static Activity_StarShareTopicAllBar allBars(MainSlidingActivity main) {
		GridView grid = (GridView) ((ViewGroup) main.findViewById(R.id.action_options)).getChildAt(0);
		int all = grid.getAdapter().getCount() - 1;
		assertEquals("读书部落", ((BookShareMeta.TopForum) grid.getAdapter().getItem(all)).iName);
		grid.performItemClick(grid.getAdapter().getView(all, null, grid), all, all);
		Activity_StarShareTopicAllBar screen = UserRoute.next(Activity_StarShareTopicAllBar.class);
		UserRoute.waitFor(() -> ((PullToRefreshListView) screen.findViewById(R.id.book_listview)).getDataAdapter() != null, 20);
		return screen;
	}

	/** 读书部落's list of all the bars: taps the forum of that name. */
	public static Activity_StarShareTopic_SmallBar openForum(MainSlidingActivity main, String name) {
		tapRow(allBars(main).findViewById(R.id.book_listview), name);
		Activity_StarShareTopic_SmallBar bar = UserRoute.next(Activity_StarShareTopic_SmallBar.class);
		PullToRefreshListView list = bar.findViewById(R.id.listView);
		UserRoute.waitFor(() -> list.getDataAdapter() != null, 20);
		return bar;
	}

	@Test
	public void theBookBarTabListsTheHomeTopicsAndATopicOpensWithItsReplies() throws Exception {
		MainSlidingActivity main = openBookBar();
		PullToRefreshListView list = main.findViewById(R.id.main_list);
		// the three hottest topics, the followed bars' header, and no followed bars' topics for a signed-out user
		assertEquals("[大家最近在看什么书, 张远到底什么时候下山, 书评：青云志, 热门书吧动态 - 只推荐你关注的]",
				titles(list.getDataAdapter()).toString());
		// each card builds, the topic cards with their attached book among them
		for (int i = 0; i < list.getDataAdapter().getCount(); i++)
			list.getDataAdapter().getView(i, null, list);

		tapRow(list, "张远到底什么时候下山");
		Activity_ShuBar_Active_Detail detail = UserRoute.next(Activity_ShuBar_Active_Detail.class);
		PullToRefreshListView replies = detail.findViewById(R.id.listView);
		UserRoute.waitFor(() -> comments(replies.getDataAdapter()).contains("第四章就下山了！"), 20);
		// the reply shows with its author, text and likes (none yet)
		View reply = shownReply(replies, "第四章就下山了！");
		assertEquals("书友小白", ((TextView) reply.findViewById(R.id.nick_name)).getText().toString());
		assertEquals("", ((TextView) reply.findViewById(R.id.like_count)).getText().toString());
		// a long press on it opens the reply's page, which lists it
		int position = replies.getFirstVisiblePosition() + replies.indexOfChild(reply);
		replies.getOnItemLongClickListener().onItemLongClick(replies, reply, position, position);
		Activity_StarShareTopicReplyDetail page = UserRoute.next(Activity_StarShareTopicReplyDetail.class);
		PullToRefreshListView pageList = page.findViewById(R.id.listview_refreshable);
		UserRoute.waitFor(() -> comments(pageList.getDataAdapter()).contains("第四章就下山了！"), 20);
		assertEquals("书友小白", ((TextView) shownReply(pageList, "第四章就下山了！").findViewById(R.id.nick_name)).getText().toString());
		UserRoute.press(page, KeyEvent.KEYCODE_BACK);
		UserRoute.end(page);

		// signed in by the reply button's sign-in (its reply page left unsent), a like on the reply counts
		UserRoute.tap(detail.findViewById(R.id.publish_button));
		UserRoute.signIn(detail, "周默的读者");
		UserRoute.press(UserRoute.next(BookBarBookSharePublish.class), KeyEvent.KEYCODE_BACK);
		UserRoute.tap(shownReply(replies, "第四章就下山了！").findViewById(R.id.like_count));
		UserRoute.waitFor(() -> "喜欢成功".equals(ShadowToast.getTextOfLatestToast()), 20);
		assertEquals("1", ((TextView) shownReply(replies, "第四章就下山了！").findViewById(R.id.like_count)).getText().toString());
	}

	/** A book list the home search finds (a topic with no pictures and no book) shows in the results. */
	@Test
	public void theHomeSearchShowsAFoundBookList() throws Exception {
		MainSlidingActivity main = openBookBar();
		UserRoute.tap(main.findViewById(R.id.act_searchebar_search));
		EditText words = main.findViewById(R.id.act_searchbar_edt);
		words.setText("熬夜");
		words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		PullToRefreshListView results = main.findViewById(R.id.search_list);
		UserRoute.waitFor(() -> results.getDataAdapter() != null, 20);
		assertEquals("[帖子搜索结果, 我的熬夜书单]", titles(results.getDataAdapter()).toString());
		UserRoute.idle(500);
		View row = results.getChildAt(results.getHeaderViewsCount() + 1 - results.getFirstVisiblePosition());
		assertTrue(row.isShown() && row.getHeight() > 0);
	}

	/** The row of the reply with that text, the list scrolled to it. */
	static View shownReply(PullToRefreshListView list, String text) {
		int at = list.getHeaderViewsCount();
		while (!text.equals(((BookShareMeta.MBookBarCommentItem) list.getDataAdapter().getItem(at - list.getHeaderViewsCount())).iContent))
			at++;
		list.setSelection(at);
		UserRoute.idle(500);
		View row = list.getChildAt(at - list.getFirstVisiblePosition());
		assertEquals(text, ((AlignedTextView) row.findViewById(R.id.text)).getText());
		return row;
	}

	@Test
	public void aSpecialForumRowOfTheHomeGridsAllBarsShowsItsNameAndTopics() throws Exception {
		Activity_StarShareTopicAllBar all = allBars(openBookBar());
		assertEquals("青云志吧", ((TextView) all.findViewById(R.id.title_1_tv)).getText().toString());
		assertEquals("推理吧", ((TextView) all.findViewById(R.id.title_2_tv)).getText().toString());
		UserRoute.tap(all.findViewById(R.id.bar_1_rl));
		Activity_StarShareTopic_SmallBar bar = UserRoute.next(Activity_StarShareTopic_SmallBar.class);
		UserRoute.waitFor(() -> ((PullToRefreshListView) bar.findViewById(R.id.listView)).getDataAdapter() != null, 20);
		assertEquals("青云志吧", ((AlignedTextView) bar.findViewById(R.id.title_tv)).getText());
		assertEquals("[书评：青云志, 张远到底什么时候下山]", titles(((PullToRefreshListView) bar.findViewById(R.id.listView)).getDataAdapter()).toString());
	}

	/** The forum's action sheet (its title bar's right button), its button of that id tapped. */
	static void tapActionSheet(Activity_StarShareTopic_SmallBar bar, int button) {
		UserRoute.tap(bar.findViewById(R.id.toolbar_right_btn));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(button));
	}

	@Test
	public void theForumsActionSheetOpensTheBarsTeam() throws Exception {
		Activity_StarShareTopic_SmallBar bar = openForum(openBookBar(), "青云志吧");
		tapActionSheet(bar, R.id.btn_two);
		Activity_StarShareBarWu team = UserRoute.next(Activity_StarShareBarWu.class);
		UserRoute.waitFor(() -> "青云客".equals(((android.widget.TextView) team.findViewById(R.id.user_name_text)).getText().toString()), 20);
		// each introduction entry: its title, and its text below it, as wide as the screen
		android.view.ViewGroup intro = team.findViewById(R.id.intro_container);
		assertEquals(2, intro.getChildCount());
		View title = intro.getChildAt(0), text = intro.getChildAt(1);
		assertEquals("青云志吧", ((android.widget.TextView) title).getText().toString());
		assertTrue(text.getTop() >= title.getBottom());
		assertEquals(intro.getWidth(), text.getWidth());
	}

	@Test
	public void theForumsActionSheetUnfollowsTheBar() throws Exception {
		Activity_StarShareTopic_SmallBar bar = openForum(openBookBar("青云客"), "青云志吧");
		assertEquals(View.GONE, bar.findViewById(R.id.attention_atntv).getVisibility());
		tapActionSheet(bar, R.id.btn_one);
		// the follow button comes back once the server has dropped the follow
		UserRoute.waitFor(() -> bar.findViewById(R.id.attention_atntv).getVisibility() == View.VISIBLE, 20);
	}

	@Test
	public void theHomeSearchListsTheMatchingTopicsAndBackClosesIt() throws Exception {
		MainSlidingActivity main = openBookBar();
		UserRoute.tap(main.findViewById(R.id.act_searchebar_search));
		assertEquals(View.VISIBLE, main.findViewById(R.id.search_panel).getVisibility());
		EditText words = main.findViewById(R.id.act_searchbar_edt);
		words.setText("下山");
		words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		PullToRefreshListView results = main.findViewById(R.id.search_list);
		UserRoute.waitFor(() -> results.getDataAdapter() != null, 20);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals("[帖子搜索结果, 张远到底什么时候下山]", titles(results.getDataAdapter()).toString());

		UserRoute.press(main, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, main.findViewById(R.id.search_panel).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.action_panel).getVisibility());
	}

	static BookShareMeta.MbookBarBaseStyleItem row(ListAdapter adapter, String title) {
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof BookShareMeta.MbookBarBaseStyleItem && title.equals(((BookShareMeta.MbookBarBaseStyleItem) adapter.getItem(i)).iTitle))
				return (BookShareMeta.MbookBarBaseStyleItem) adapter.getItem(i);
		throw new AssertionError("no row " + title + " in " + titles(adapter));
	}

	@Test
	public void aTopicPublishedInAForumIsTheSignedInUsersAndListsThere() throws Exception {
		MainSlidingActivity main = openBookBar();
		Activity_StarShareTopic_SmallBar bar = openForum(main, "推理吧");
		// the publish button asks a signed-out user to sign in first; the bar reloads as hers, which she follows
		UserRoute.tap(bar.findViewById(R.id.btn_show_atnimv));
		UserRoute.signIn(bar, "周默的读者");
		assertEquals(3L, InforSyn.getInstance().getUser().getUserId());
		UserRoute.waitFor(() -> bar.findViewById(R.id.attention_atntv).getVisibility() == View.GONE, 20);
		UserRoute.tap(bar.findViewById(R.id.btn_show_atnimv));
		assertEquals(View.VISIBLE, bar.findViewById(R.id.btn_panel).getVisibility());
		UserRoute.tap(bar.findViewById(R.id.btn1_panel));
		BookBarBookSharePublish publish = UserRoute.next(BookBarBookSharePublish.class);
		((EditText) publish.findViewById(R.id.title_et)).setText("雾城往事的管家");
		((EditText) publish.findViewById(R.id.content_et)).setText("管家的不在场证明有漏洞。");
		UserRoute.tap(publish.findViewById(R.id.toolbar_right_btn));
		assertTrue(publish.isFinishing());
		UserRoute.waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()), 20);

		// back on the home, the forum opened again lists the topic under its poster, labelled 话题 as it was posted
		UserRoute.press(bar, KeyEvent.KEYCODE_BACK);
		PullToRefreshListView list = openForum(main, "推理吧").findViewById(R.id.listView);
		assertEquals("周默的读者", row(list.getDataAdapter(), "雾城往事的管家").iCreaterName);
		int at = titles(list.getDataAdapter()).indexOf("雾城往事的管家");
		assertEquals("话题", ((AlignedTextView) list.getDataAdapter().getView(at, null, list).findViewById(R.id.head_text)).getText());
	}

	/** The topic of that title from the home list, its replies loaded. */
	static Activity_ShuBar_Active_Detail openTopic(MainSlidingActivity main, String title) {
		tapRow(main.findViewById(R.id.main_list), title);
		Activity_ShuBar_Active_Detail detail = UserRoute.next(Activity_ShuBar_Active_Detail.class);
		PullToRefreshListView replies = detail.findViewById(R.id.listView);
		UserRoute.waitFor(() -> replies.getDataAdapter() != null, 20);
		return detail;
	}

	@Test
	public void aReplyIsTheSignedInUsersAndShowsUnderItsTopicAndAnEmptyOneIsNotSent() throws Exception {
		Activity_ShuBar_Active_Detail detail = openTopic(openBookBar(), "张远到底什么时候下山");
		PullToRefreshListView list = detail.findViewById(R.id.listView);
		// not signed in: replying opens the sign-in page first, then the reply screen
		UserRoute.tap(detail.findViewById(R.id.publish_button));
		UserRoute.signIn(detail, "青云客");
		BookBarBookSharePublish publish = UserRoute.next(BookBarBookSharePublish.class);
		UserRoute.tap(publish.findViewById(R.id.toolbar_right_btn));
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());

		((EditText) publish.findViewById(R.id.content_et)).setText("第四章末尾下的山");
		UserRoute.tap(publish.findViewById(R.id.toolbar_right_btn));
		assertTrue(publish.isFinishing());
		UserRoute.waitFor(() -> comments(list.getDataAdapter()).contains("第四章末尾下的山"), 20);
		assertEquals("[第四章末尾下的山, 第四章就下山了！]", comments(list.getDataAdapter()).toString());
		for (int i = 0; i < list.getDataAdapter().getCount(); i++)
			if ("第四章末尾下的山".equals(((BookShareMeta.MBookBarCommentItem) list.getDataAdapter().getItem(i)).iContent))
				assertEquals("青云客", ((BookShareMeta.MBookBarCommentItem) list.getDataAdapter().getItem(i)).iNickName);
	}

	@Test
	public void aWordPastedOverInAReplyIsSentAsShown() throws Exception {
		Activity_ShuBar_Active_Detail detail = openTopic(openBookBar(), "张远到底什么时候下山");
		PullToRefreshListView list = detail.findViewById(R.id.listView);
		UserRoute.tap(detail.findViewById(R.id.publish_button));
		UserRoute.signIn(detail, "青云客");
		BookBarBookSharePublish publish = UserRoute.next(BookBarBookSharePublish.class);
		EditText content = publish.findViewById(R.id.content_et);
		content.setText("第四章末尾下的山");
		// 末尾 selected and 开头 pasted over it
		content.getText().replace(3, 5, "开头");
		assertEquals("第四章开头下的山", content.getText().toString());
		UserRoute.tap(publish.findViewById(R.id.toolbar_right_btn));
		UserRoute.waitFor(() -> comments(list.getDataAdapter()).contains("第四章开头下的山"), 20);
	}

	/** A finger's tap on what the screen shows at the middle of the view (handed to the view it lands on). */
	static void touchAt(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		UserRoute.idle(500);
	}

	@Test
	public void aRepliesPictureShowsInItsSlotWithItsDeleteMarkAndTheNextSlotAddsAnother() throws Exception {
		Activity_ShuBar_Active_Detail detail = openTopic(openBookBar(), "张远到底什么时候下山");
		UserRoute.tap(detail.findViewById(R.id.publish_button));
		UserRoute.signIn(detail, "青云客");
		BookBarBookSharePublish publish = UserRoute.next(BookBarBookSharePublish.class);
		// the reply's tool bar: its second tab picks a picture for the first free slot, from the album
		touchAt(publish.findViewById(R.id.image_two));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.pers_take_pic_fr_file));
		ShadowActivity.IntentForResult picker = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		// the album hands back the picked image's content address
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(publish.getContentResolver()).registerInputStream(picked, new FileInputStream("src/main/res/drawable/emoji_1.png"));
		shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ImageView slot1 = publish.findViewById(R.id.pic1_imv);
		UserRoute.waitFor(() -> slot1.getDrawable() instanceof BitmapDrawable, 20);
		ViewGroup container = publish.findViewById(R.id.pic1_container);
		assertTrue(container.isShown() && slot1.getWidth() > 0 && slot1.getHeight() == slot1.getWidth());
		assertTrue(publish.findViewById(R.id.pic1_delete_imv).isShown() && publish.findViewById(R.id.pic1_delete_imv).getParent() == container);
		// the next slot shows 添加图片: a tap on it opens the album again
		touchAt(publish.findViewById(R.id.pic2_imv));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.pers_take_pic_fr_file));
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(publish).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void aBarsOwnerPostsInItAndThePostsEmojiTabPutsATappedEmojiIntoTheText() throws Exception {
		// 周默的读者, signed in, opens her own bar: its publish button opens the menu, whose 话题 the publishing screen
		Activity_StarShareTopic_SmallBar bar = openForum(openBookBar("周默的读者"), "推理吧");
		UserRoute.tap(bar.findViewById(R.id.btn_show_atnimv));
		assertEquals(View.VISIBLE, bar.findViewById(R.id.btn_panel).getVisibility());
		UserRoute.tap(bar.findViewById(R.id.btn1_panel));
		BookBarBookSharePublish publish = UserRoute.next(BookBarBookSharePublish.class);
		ViewPager pager = publish.findViewById(R.id.pager);
		assertFalse(pager.isShown());
		// 表情, the tool bar's second icon
		touchAt(publish.findViewById(R.id.image_two));
		int[] at = new int[2];
		pager.getLocationInWindow(at);
		assertTrue(pager.isShown() && pager.getHeight() > 0 && at[1] + pager.getHeight() <= pager.getRootView().getHeight());
		View emoji = ((ViewGroup) pager.getChildAt(pager.getCurrentItem())).getChildAt(0).findViewById(R.id.emoji_icon);
		// the first emoji, [冷汗], shows as its picture in the text
		touchAt(emoji);
		Editable text = ((EditText) publish.findViewById(R.id.content_et)).getText();
		ImageSpan[] shown = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals("[冷汗] emoji_1", emoji.getTag() + " " + (shown.length == 1 ? shown[0].getSource() : shown.length));
	}

	/** The topic's more menu (its title bar's right button), its button of that id tapped. */
	static void tapMoreMenu(Activity_ShuBar_Active_Detail detail, int button) {
		UserRoute.tap(detail.findViewById(R.id.more));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(button));
	}

	@Test
	public void theTopicsMoreMenuShowsThePostersRepliesOnly() throws Exception {
		Activity_ShuBar_Active_Detail detail = openTopic(openBookBar(), "大家最近在看什么书");
		PullToRefreshListView list = detail.findViewById(R.id.listView);
		UserRoute.waitFor(() -> comments(list.getDataAdapter()).contains("推荐《星河彼岸》，完本了。"), 20);
		tapMoreMenu(detail, R.id.btn_one);
		// the poster has not replied to the topic
		UserRoute.waitFor(() -> comments(list.getDataAdapter()).isEmpty(), 20);
	}

	@Test
	public void aLikeAndAComplaintAboutATopicAreTheSignedInUsers() throws Exception {
		MainSlidingActivity main = openBookBar("周默的读者");
		Activity_ShuBar_Active_Detail liked = openTopic(main, "大家最近在看什么书");
		UserRoute.tap(liked.findViewById(R.id.like_button));
		UserRoute.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 20);
		// opened again, the topic knows that its reader liked it
		UserRoute.press(liked, KeyEvent.KEYCODE_BACK);
		Activity_ShuBar_Active_Detail detail = openTopic(main, "大家最近在看什么书");
		UserRoute.tap(detail.findViewById(R.id.like_button));
		assertEquals("您已点过赞", ShadowToast.getTextOfLatestToast());
		tapMoreMenu(detail, R.id.btn_two);
		Activity_ShuBar_Topic_Complaint complaint = UserRoute.next(Activity_ShuBar_Topic_Complaint.class);
		ViewGroup reasons = complaint.findViewById(R.id.son_ll);
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) reasons).getOrientation());
		UserRoute.tap(reasons.getChildAt(1));
		UserRoute.tap(reasons.getChildAt(2));
		UserRoute.tap(complaint.findViewById(R.id.toolbar_right_btn));
		UserRoute.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 20);
	}

	@Test
	public void theBarsAvatarOpensThePersonalHomeAfterSigningIn() throws Exception {
		MainSlidingActivity main = openBookBar();
		UserRoute.tap(main.findViewById(R.id.act_avatar));
		Activity_StarShareTopicPersonal home = UserRoute.next(Activity_StarShareTopicPersonal.class);
		UserRoute.signIn(home, "周默的读者");
		PullToRefreshListView list = home.findViewById(R.id.older_bars_list);
		UserRoute.waitFor(() -> list.getDataAdapter() != null, 20);
		assertEquals("周默的读者", ((android.widget.TextView) home.findViewById(R.id.shared_user_nickname)).getText().toString());
		assertTrue(titles(list.getDataAdapter()).toString(), titles(list.getDataAdapter()).contains("书评：青云志"));
	}

	@Test
	public void aTopicPostersAvatarOpensThePostersHome() throws Exception {
		// 周默的读者, signed in, opens a topic by 青云客: its poster's avatar opens his home, not hers
		Activity_ShuBar_Active_Detail detail = openTopic(openBookBar("周默的读者"), "张远到底什么时候下山");
		UserRoute.tap(detail.findViewById(R.id.engine_avatar));
		Activity_StarShareTopicPersonal home = UserRoute.next(Activity_StarShareTopicPersonal.class);
		PullToRefreshListView list = home.findViewById(R.id.older_bars_list);
		UserRoute.waitFor(() -> list.getDataAdapter() != null, 20);
		assertEquals("青云客", ((TextView) home.findViewById(R.id.shared_user_nickname)).getText().toString());
		assertEquals("[他的发布 (2), 我的熬夜书单, 张远到底什么时候下山]", titles(list.getDataAdapter()).subList(0, 3).toString());
	}

	@Test
	public void theHomesFollowedBarsFeedListsTheFollowedBarsTopicsNewestFirst() throws Exception {
		// 青云客 follows 青云志吧 only: under the header its two topics, the newest first, and not his own in 闲聊吧;
		// signed in once the home has answered as no one (the app hands an answer to the last screen that asked), the app started again
		MainSlidingActivity first = openBookBar();
		UserRoute.signInByMenu(first, "青云客");
		UserRoute.waitFor(() -> InforSyn.getInstance().isLogin(first), 20);
		PullToRefreshListView list = openBookBar().findViewById(R.id.main_list);
		// the list the home's answer builds, after any the app shows before it
		UserRoute.waitFor(() -> {
			List<String> t = titles(list.getDataAdapter());
			return !t.isEmpty() && !t.get(t.size() - 1).startsWith("热门书吧动态");
		}, 20);
		List<String> shown = titles(list.getDataAdapter());
		assertEquals("[书评：青云志, 张远到底什么时候下山]", shown.subList(shown.indexOf("热门书吧动态 - 只推荐你关注的") + 1, shown.size()).toString());
	}

	@Test
	public void aForumsNextPageWithNothingMoreKeepsTheTopicsAndSaysSo() throws Exception {
		Activity_StarShareTopic_SmallBar bar = openForum(openBookBar(), "青云志吧");
		PullToRefreshListView list = bar.findViewById(R.id.listView);
		// the list's pull-up at its end asks for the topics after the last one
		bar.onIndexChanged(1);
		UserRoute.waitFor(() -> ShadowToast.getLatestToast() != null, 20);
		assertEquals("~没有更多数据~", ShadowToast.getTextOfLatestToast());
		assertEquals("[书评：青云志, 张远到底什么时候下山]", titles(list.getDataAdapter()).toString());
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

	@Test
	public void theHomesFollowedBarsHeaderOpensTheUsersTopicsAfterSigningIn() throws Exception {
		MainSlidingActivity main = openBookBar();
		tapRow(main.findViewById(R.id.main_list), "热门书吧动态 - 只推荐你关注的");
		Activity_Shubar_PersonHome_More more = UserRoute.next(Activity_Shubar_PersonHome_More.class);
		UserRoute.signIn(more, "周默的读者");
		PullToRefreshListView topics = more.findViewById(R.id.channel_content);
		UserRoute.waitFor(() -> topics.getDataAdapter() != null, 20);
		assertEquals("[书评：青云志]", titles(topics.getDataAdapter()).toString());
	}

	@Test
	public void newBarRepliesPostTheBarsMessageNotification() throws Exception {
		// signed in as 书友小白, the app started again: its personal centre asks for her bar news as it starts, two replies to her topic
		UserRoute.signInByMenu(UserRoute.launch(), "书友小白");
		UserRoute.launch();
		Application app = RuntimeEnvironment.getApplication();
		UserRoute.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 20);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.fenneLin.MSGNOTIFY", started.getAction());
		Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1);
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("person_reader_shuba_msg", 2147483640);
		assertEquals("书吧有新的回复消息", shadowOf(shown).getContentText().toString());
	}
}
