package com.fenneLin.activityComm;

import static com.fenneLin.activityComm.StoreScreensTest.find;
import static com.fenneLin.activityComm.StoreScreensTest.names;
import static com.fenneLin.activityComm.StoreScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.free.xsw.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.StubServer;

/** The store's lists that the book detail and the search open, from the store tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreListsTest {
	@Before
	public void start() {
		StubServer.start();
	}

	@After
	public void stop() {
		UserRoute.closeAll();
		StubServer.stop();
		BookStoreRequester.clearInstance();
	}

	/** The store's search page, from the store tab's search box. */
	static Cmcc_BsGoSearch search() throws Exception {
		UserRoute.tap(UserRoute.storeTab().findViewById(R.id.btn_search));
		return UserRoute.next(Cmcc_BsGoSearch.class);
	}

	@Test
	public void aBooksMoreWorksLinkListsItsAuthorsBooks() throws Exception {
		Ydx_BsBookDetail_v2 detail = StoreScreensTest.book("星河彼岸");
		ListView sections = detail.findViewById(R.id.comments_list);
		UserRoute.waitFor(() -> sections.getAdapter() != null, 20);
		View more = null;
		for (int i = 0; more == null; i++) {
			TextView moreLink = sections.getAdapter().getView(i, null, sections).findViewById(R.id.content);
			if (moreLink != null && "更多作品".contentEquals(moreLink.getText()))
				more = moreLink;
		}
		UserRoute.tap(more);
		Ydx_BsGeneralBooksList works = UserRoute.next(Ydx_BsGeneralBooksList.class);
		assertEquals(List.of("星河彼岸", "雾城往事"), names(rows(works.listView)));
	}

	@Test
	public void theSearchListsTheBooksOfAHotKeyword() throws Exception {
		Cmcc_BsGoSearch search = search();
		ViewGroup tags = search.findViewById(R.id.search_reference_container);
		UserRoute.waitFor(() -> tags.getChildCount() > 1, 20);
		TextView tag = (TextView) tags.getChildAt(1);
		assertEquals("推理", tag.getText().toString());
		UserRoute.tap(tag);
		Cmcc_BsSearchResult result = UserRoute.next(Cmcc_BsSearchResult.class);
		assertEquals(List.of("雾城往事", "末日列车"), names(rows(result.listView)));
	}

	@Test
	public void aTypedWordIsSearchedByTheButtonAndAWordWithoutBooksIsNotFound() throws Exception {
		Cmcc_BsGoSearch search = search();
		EditText box = search.findViewById(R.id.homesearchtext);
		box.setText("林远舟");
		UserRoute.tap(search.findViewById(R.id.start_search_button));
		Cmcc_BsSearchResult result = UserRoute.next(Cmcc_BsSearchResult.class);
		assertEquals(List.of("星河彼岸", "雾城往事"), names(rows(result.listView)));

		box.setText("不存在的书");
		UserRoute.tap(search.findViewById(R.id.start_search_button));
		Cmcc_BsSearchResult none = UserRoute.next(Cmcc_BsSearchResult.class);
		NetRequestEmptyView empty = none.findViewById(R.id.d_net_unavailable);
		UserRoute.waitFor(() -> empty.getState() == 3, 20);
		assertNotNull(find(empty, "找不到相关书籍"));
	}

	/** Nothing in the program starts this screen yet: it is opened from the store tab with the extras it reads. */
	@Test
	public void theRelatedMonthlyPackagesListThePackagesHoldingTheBook() throws Exception {
		UserRoute.storeTab();
		Activity_BookRelatedMonthPkg related = Robolectric.buildActivity(Activity_BookRelatedMonthPkg.class,
				new Intent(RuntimeEnvironment.getApplication(), Activity_BookRelatedMonthPkg.class).putExtra("default_intent_key", 1006L)
						.putExtra("default_intent_key2", 1).putExtra("default_intent_key3", "末日列车")).setup().get();
		assertEquals("共有(1)个包月包包含《末日列车》", ((TextView) related.findViewById(R.id.top_tab_right_layout)).getText().toString());
		ListAdapter packages = rows(related.findViewById(R.id.book_store_data_list));
		assertEquals(List.of("悬疑包月"), names(packages));
		related.finish();
	}

	/**
	 * 包月: the grid of the packages' categories shows over the list's top; a tap on one moves the list to it
	 * (with real text sizes, so the list is taller than the screen).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMonthlyPackagesGridMovesTheListToATappedCategory() throws Exception {
		UserRoute.tap(StoreScreensTest.scrollTo(StoreScreensTest.home(), "包月"));
		Activity_MonthPay page = UserRoute.next(Activity_MonthPay.class);
		PullToRefreshListView list = StoreScreensTest.list(page.getWindow().getDecorView());
		GridView grid = page.findViewById(R.id.category_head_gv);
		UserRoute.waitFor(() -> grid.getChildCount() == 3, 20);
		UserRoute.idle(1000);
		assertTrue("the grid is on screen", grid.getGlobalVisibleRect(new Rect()));
		assertEquals("言情", ((TextView) grid.getChildAt(1)).getText().toString());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		UserRoute.idle(1000);
		assertNotNull("the list's top row is the category's", find(list.getChildAt(0), "言情"));
		assertNotNull(find(list, "言情包月"));
	}

	/** 包月: a category's card holds one package; a tap on the card's empty second row opens nothing and does not crash. */
	@Test
	public void aMonthlyPackageCardsEmptySecondRowTakesATap() throws Exception {
		UserRoute.tap(StoreScreensTest.scrollTo(StoreScreensTest.home(), "包月"));
		Activity_MonthPay page = UserRoute.next(Activity_MonthPay.class);
		PullToRefreshListView list = StoreScreensTest.list(page.getWindow().getDecorView());
		UserRoute.waitFor(() -> find(list, "玄幻包月") != null, 20);
		View card = find(list, "玄幻包月");
		while (!(card instanceof com.fenneLin.views.BookStoreStyle_1_Fragment))
			card = (View) card.getParent();
		TextView secondTitle = card.findViewById(R.id.home_bookstyle_1_title2);
		assertEquals("", secondTitle.getText().toString());
		UserRoute.tap((View) secondTitle.getParent());
		assertNull("no screen was started", org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** A category's sub-category strip lies over its list's top, above the first book; a tap on one lists its books. */
	@Test
	public void aCategorysStripLiesOverItsListsTopAndSwitchesItsBooks() throws Exception {
		UserRoute.tap(StoreScreensTest.scrollTo(StoreScreensTest.home(), "分类"));
		Cmcc_BsBookCategory_v2 categories = UserRoute.next(Cmcc_BsBookCategory_v2.class);
		StoreScreensTest.tapRow(StoreScreensTest.list(categories.pageViews.get(0)), "言情");
		Cmcc_BsCategoryDetail detail = UserRoute.next(Cmcc_BsCategoryDetail.class);
		assertEquals(List.of("长安夜雨"), names(rows(detail.listView)));
		UserRoute.idle(1000);
		GridView strip = detail.findViewById(R.id.category_grid);
		assertNotNull(find(strip.getChildAt(1), "现代言情"));
		int[] stripAt = new int[2], listAt = new int[2], rowAt = new int[2];
		strip.getLocationOnScreen(stripAt);
		detail.listView.getLocationOnScreen(listAt);
		detail.listView.getChildAt(detail.listView.getHeaderViewsCount()).getLocationOnScreen(rowAt);
		assertEquals("the strip's top is the list's", listAt[1], stripAt[1]);
		assertTrue("the first book is below the strip", stripAt[1] + strip.getHeight() <= rowAt[1]);
		strip.performItemClick(strip.getChildAt(1), 1, 1);
		UserRoute.waitFor(() -> names(rows(detail.listView)).equals(List.of("灯塔来信")), 20);
	}
}
