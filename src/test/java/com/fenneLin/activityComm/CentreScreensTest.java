package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.pagination.BookDetail;
import com.fenneLin.pagination.BookRemark;
import com.free.xsw.reader.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The screens the personal centre and the shelf open: the daily sign-in, the points mall, the skins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CentreScreensTest {
	/**
	 * The stub server's base address; the mall page is expected under it.
	 */
	private String base;

	@Before
	public void startServer() {
		base = StubServer.start();
		UserRoute.forgetOldScreens();
	}

	@After
	public void closeScreens() {
		UserRoute.closeAll();
		// the next test starts signed out
		com.fenneLin.syn.InforSyn.getInstance().logout();
		// The stub server stops only after the screens have closed and the user is signed out.
		StubServer.stop();
	}

	@Test
	public void theDailySignInGivesItsPointsListsItsBooksAndLeadsToTheMall() throws Exception {
		UserRoute.launch();
		// the shelf's sign-in entry leads the shelf; its subject (编辑推荐), once the stand-in named it
		BookshelfFragment shelf = BookshelfFragment.getInstance();
		// The shelf's first cell must carry the sign-in entry's name before it is tapped, or the
		// tap at position 0 could land on another entry.
		UserRoute.waitFor(() -> "编辑推荐".equals(shelf.shelfItems.get(0).iName), 20);
		// Child 0 is position 0 only while the shelf sits scrolled to its top.
		shelf.shelvesView.performItemClick(shelf.shelvesView.getChildAt(0), 0, 0);
		Activity_SignIn signIn = UserRoute.next(Activity_SignIn.class);
		UserRoute.signIn(signIn, "周默的读者");
		// The points line stays empty until the sign-in's reply comes, so the test waits for it.
		UserRoute.waitFor(() -> ((TextView) signIn.findViewById(R.id.sign_in_points_text)).getText().length() > 0, 20);
		// 60 points held plus 10 for the day's first sign-in gives 70.
		assertEquals("当前积分 : 70", ((TextView) signIn.findViewById(R.id.sign_in_points_text)).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		PushMessageFragment list = (PushMessageFragment) signIn.getSupportFragmentManager().findFragmentById(R.id.sign_in_fragment_container);
		UserRoute.waitFor(() -> list.getListView().getDataAdapter() != null, 20);
		BookListAdapter2 books = (BookListAdapter2) list.getListView().getDataAdapter();
		List<String> names = new ArrayList<String>();
		// The names are kept in adapter order, so the assertion checks the order as well as the
		// books.
		for (int i = 0; i < books.getCount(); i++)
			names.add(((BookMeta.MBookStoreStyle) books.getItem(i)).name);
		assertEquals("[青云志, 星河彼岸, 长安夜雨]", names.toString());

		UserRoute.tap(signIn.findViewById(R.id.sign_in_button));
		ShoppingMallWebView mall = UserRoute.next(ShoppingMallWebView.class);
		ViewGroup frame = (ViewGroup) mall.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
		WebView page = (WebView) frame.getChildAt(0);
		assertEquals(base + "/1/list", shadowOf(page).getLastLoadedUrl());
		// the page the stand-in answers, asked for as the web view asks it: the user's points and the items
		HttpURLConnection get = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		// The web view's extra headers go on this request too, so the server sees the same request
		// the page made.
		shadowOf(page).getLastAdditionalHttpHeaders().forEach(get::setRequestProperty);
		String html = new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("<title>积分商城</title>") && html.contains("我的积分：70")
				&& html.contains("10阅读币，100积分") && html.contains("帆布书袋，300积分"));
	}

	@Test
	public void theDailySignInAddsTheDaysPointsOnceADay() throws Exception {
		for (int visit = 0; visit < 2; visit++) {
			// a phone that has kept no sign-in of hers today (the second time her other one, later that day)
			Config.PutLong("user_sign_in", 0);
			UserRoute.launch();
			BookshelfFragment shelf = BookshelfFragment.getInstance();
			shelf.shelvesView.performItemClick(shelf.shelvesView.getChildAt(0), 0, 0);
			Activity_SignIn signIn = UserRoute.next(Activity_SignIn.class);
			// Only the first visit signs in. The second relies on the session outlasting closeAll,
			// since the logout runs only in the teardown.
			if (visit == 0)
				UserRoute.signIn(signIn, "周默的读者");
			TextView points = (TextView) signIn.findViewById(R.id.sign_in_points_text);
			UserRoute.waitFor(() -> points.getText().length() > 0, 20);
			// her first of the day adds its 10 points to her 60; a later one the same day adds none
			assertEquals("当前积分 : 70", points.getText().toString());
			// The tips text is the layout's second child.
			TextView tips = (TextView) ((ViewGroup) signIn.findViewById(R.id.sign_in_tips_layout)).getChildAt(1);
			assertTrue(tips.getText().toString(), tips.getText().toString().startsWith("今日已领取 10 积分"));
			UserRoute.closeAll();
		}
	}

	@Test
	public void aNoteTappedInMyNotesShowsItsToolsWhoseDeleteTakesItOff() throws Exception {
		UserRoute.addBook("白鹤.txt", "白鹤亮翅。\n", "UTF-8");
		MainSlidingActivity main = UserRoute.centre();
		BookRemark remark = new BookRemark();
		// The note carries the book's shelf id, which puts it under that book's group in My Notes.
		remark.bookId = BookshelfFragment.getInstance().shelfItems.get(UserRoute.shelfPosition("白鹤")).iId;
		remark.content = "白鹤亮翅";
		Config.AddBookRemark(remark);
		UserRoute.centreItem(main, "我的笔记");
		MyBookRemark myNotes = UserRoute.next(MyBookRemark.class);
		ExpandableListView list = ((BookRemarkFragment) myNotes.getSupportFragmentManager().findFragmentById(R.id.content_fl)).remarkListView;
		long packed = -1;
		// the book's group opens as the user taps it (only the first opens by itself)
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++)
				if ("白鹤亮翅".equals(((BookRemark) list.getExpandableListAdapter().getChild(g, c)).content)) {
					// The flat position is taken later, once the group is open; a closed group's
					// children have no flat row.
					packed = ExpandableListView.getPackedPositionForChild(g, c);
					if (!list.isGroupExpanded(g))
						list.performItemClick(list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)) - list.getFirstVisiblePosition()),
								list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
					UserRoute.idle(500);
				}
		int flat = list.getFlatListPosition(packed);
		View row = list.getChildAt(flat - list.getFirstVisiblePosition());

		// A note's tools stay hidden until its row is tapped.
		assertEquals(View.GONE, row.findViewById(R.id.list_item_tool).getVisibility());
		list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
		UserRoute.idle(500);
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_tool).getVisibility());
		UserRoute.tap(row.findViewById(R.id.menu_delete_btn));
		// A null answer counts as no notes at all, so deleting the only note still passes.
		for (BookDetail book : Config.GetAllBookRemarksData() == null ? new ArrayList<BookDetail>() : Config.GetAllBookRemarksData())
			for (BookRemark left : book.chapterList)
				assertNotEquals("白鹤亮翅", left.content);
	}

	@Test
	public void myDynamicsTabsLieRightUnderItsBar() throws Exception {
		MainSlidingActivity main = UserRoute.centre();
		UserRoute.centreItem(main, "我的动态");
		MyDynamicActivity dynamic = UserRoute.next(MyDynamicActivity.class);
		UserRoute.idle(500);
		View bar = dynamic.findViewById(R.id.titleView);
		int[] barAt = new int[2], tabsAt = new int[2];
		bar.getLocationInWindow(barAt);
		dynamic.findViewById(R.id.divTab).getLocationInWindow(tabsAt);
		// Both points are in window coordinates, so the tabs' top equals the bar's bottom only
		// when there is no gap and no overlap.
		assertEquals(barAt[1] + bar.getHeight(), tabsAt[1]);
	}
}
