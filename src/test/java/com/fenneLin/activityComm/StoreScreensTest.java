package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.config.Config;
import com.fenneLin.util.PathUtils;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.BookStoreStyle_18_Fragment;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TagsLinearLayout;
import com.free.xsw.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The store's screens, reached from the main screen's store tab by taps, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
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

	/** The text a view shows, or null for a view without text. */
	static String text(View v) {
		return v instanceof TextView ? ((TextView) v).getText().toString() : v instanceof AlignedTextView ? ((AlignedTextView) v).getText() : null;
	}

	/** The shown view under root that shows the text, or null. */
	static View find(View root, String text) {
		if (!root.isShown())
			return null;
		if (text.equals(text(root)))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The first shown list under root with rows, once the server's answer has filled it. */
	static PullToRefreshListView list(View root) {
		PullToRefreshListView[] found = new PullToRefreshListView[1];
		UserRoute.waitFor(() -> (found[0] = shownList(root)) != null, 20);
		return found[0];
	}

	private static PullToRefreshListView shownList(View v) {
		if (v instanceof PullToRefreshListView && v.isShown() && ((PullToRefreshListView) v).getDataAdapter() != null)
			return (PullToRefreshListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			PullToRefreshListView found = shownList(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** Scrolls the list down to the view that shows the text, as a user looks for it. */
	static View scrollTo(ListView list, String text) {
		list.setSelection(0);
		UserRoute.idle(100);
		for (int i = 0; i < 200; i++) {
			View found = find(list, text);
			if (found != null)
				return found;
			if (!list.canScrollList(1))
				break;
			list.scrollListBy(list.getHeight() / 3);
			UserRoute.idle(100);
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the list's row that shows the text. */
	static void tapRow(ListView list, String text) {
		View row = scrollTo(list, text);
		while (row.getParent() != list)
			row = (View) row.getParent();
		int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
		assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
		UserRoute.idle(500);
	}

	/** The names the list's rows show. */
	static List<String> names(ListAdapter list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; list != null && i < list.getCount(); i++) {
			Object item = list.getItem(i);
			names.add(item instanceof BookMeta.MCategoryInfo ? ((BookMeta.MCategoryInfo) item).name
					: item instanceof BookMeta.MCmccBoardItemInfo ? ((BookMeta.MCmccBoardItemInfo) item).name : ((BookMeta.MBookSimpleInfo) item).name);
		}
		return names;
	}

	static ListAdapter rows(View list) {
		ListAdapter[] rows = new ListAdapter[1];
		UserRoute.waitFor(() -> (rows[0] = ((PullToRefreshListView) list).getDataAdapter()) != null, 20);
		return rows[0];
	}

	/** The store tab's home, with the server's sections in. */
	static PullToRefreshListView home() throws Exception {
		return list(UserRoute.storeTab().findViewById(R.id.main_panel_backview));
	}

	/** A book's page, from its row on the store's home. */
	static Ydx_BsBookDetail_v2 book(String name) throws Exception {
		return book(home(), name);
	}

	private static Ydx_BsBookDetail_v2 book(PullToRefreshListView home, String name) throws Exception {
		tapRow(home, name);
		Ydx_BsBookDetail_v2 detail = UserRoute.next(Ydx_BsBookDetail_v2.class);
		AlignedTextView title = detail.findViewById(R.id.name);
		View cover = detail.findViewById(R.id.cover);
		UserRoute.waitFor(() -> name.equals(title.getText()) && cover.isShown() && cover.getWidth() > 0, 20);
		return detail;
	}

	/** A book's page, with the book on the shelf: the first start may have put it there, else its add button does. */
	static Ydx_BsBookDetail_v2 bookOnShelf(String name) throws Exception {
		PullToRefreshListView home = home();
		Ydx_BsBookDetail_v2 detail = book(home, name);
		View trial = detail.findViewById(R.id.write_btn);
		int toasts = ShadowToast.shownToastCount();
		if (trial.isShown())
			UserRoute.tap(detail.findViewById(R.id.addshelf_btn));
		UserRoute.waitFor(() -> !trial.isShown() || ShadowToast.shownToastCount() > toasts, 20);
		if (!trial.isShown())
			return detail;
		// the first start's recommended books, put on the shelf in the background, may have brought it
		// in after the page opened: the add then tells that it is there, and the page opened again shows it
		UserRoute.press(detail, KeyEvent.KEYCODE_BACK);
		Ydx_BsBookDetail_v2 again = book(home, name);
		assertFalse(ShadowToast.getTextOfLatestToast(), again.findViewById(R.id.write_btn).isShown());
		return again;
	}

	/** The text of the reader's page, once its chapter is in. */
	static String page(TextReader reader) {
		String[] page = new String[1];
		UserRoute.waitFor(() -> {
			try {
				return (page[0] = reader.bookView.getCurrentPageText()) != null;
			} catch (IndexOutOfBoundsException notYet) {
				return false;
			}
		}, 20);
		return page[0].trim();
	}

	@Test
	public void theHomeShowsItsSearchBoxAndTheServersSections() throws Exception {
		PullToRefreshListView home = home();
		List<String> sections = new ArrayList<>();
		for (int i = 0; i < home.getDataAdapter().getCount(); i++)
			if (((BookMeta.MBookStoreStyle) home.getDataAdapter().getItem(i)).isTitle)
				sections.add(((BookMeta.MBookStoreStyle) home.getDataAdapter().getItem(i)).name);
		assertEquals(List.of("编辑推荐", "完本精选", "悬疑专区"), sections);
		View search = home.getRootView().findViewById(R.id.btn_search);
		assertTrue(search.getHeight() > 0);
		assertNotNull(find(search, "大家都在搜: 我吃西红柿"));
	}

	@Test
	public void theHomeThatCannotLoadLoadsAtATapOnItsRetryOnceTheServerAnswers() throws Exception {
		StubServer.stop();
		View tab = UserRoute.storeTab().findViewById(R.id.main_panel_backview);
		NetRequestEmptyView empty = tab.findViewById(R.id.empty_view);
		// 点击屏幕  重新加载
		UserRoute.waitFor(() -> empty.getState() == 2, 20);
		StubServer.start();
		UserRoute.tap(empty);
		UserRoute.waitFor(() -> !empty.isShown(), 20);
		assertTrue(list(tab).getDataAdapter().getCount() > 0);
	}

	@Test
	public void theCategoriesLinkListsEachTypesCategoriesAndACategoryItsBooks() throws Exception {
		UserRoute.tap(scrollTo(home(), "分类"));
		Cmcc_BsBookCategory_v2 categories = UserRoute.next(Cmcc_BsBookCategory_v2.class);
		PullToRefreshListView list = categories.pageViews.get(0).findViewById(R.id.list);
		assertEquals(List.of("玄幻", "科幻", "言情", "悬疑"), names(rows(list)));
		((ViewPager) categories.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals(List.of("言情", "悬疑"), names(rows(categories.pageViews.get(1).findViewById(R.id.list))));

		((ViewPager) categories.findViewById(R.id.viewPager)).setCurrentItem(0);
		UserRoute.idle(500);
		tapRow(list, "科幻");
		Cmcc_BsCategoryDetail detail = UserRoute.next(Cmcc_BsCategoryDetail.class);
		ListAdapter books = rows(detail.listView);
		assertEquals(List.of("星河彼岸"), names(books));
		// the list's pull-down loads its books again, in place of those shown
		Object shown = books.getItem(0);
		detail.onIndexChanged(0);
		UserRoute.waitFor(() -> books.getItem(0) != shown || books.getCount() > 1, 20);
		assertEquals(List.of("星河彼岸"), names(books));
	}

	@Test
	public void aCategorysFilterNarrowsItsBooks() throws Exception {
		UserRoute.tap(scrollTo(home(), "分类"));
		Cmcc_BsBookCategory_v2 categories = UserRoute.next(Cmcc_BsBookCategory_v2.class);
		tapRow(list(categories.pageViews.get(0)), "玄幻");
		Cmcc_BsCategoryDetail detail = UserRoute.next(Cmcc_BsCategoryDetail.class);
		ListAdapter books = rows(detail.listView);
		assertEquals(List.of("青云志"), names(books));

		UserRoute.tap(detail.findViewById(R.id.BsBase_Right_button));
		Dialog filter = ShadowDialog.getLatestDialog();
		RadioButton finished = filter.findViewById(R.id.state_three_rb);
		assertEquals("完本", finished.getText().toString());
		finished.setChecked(true);
		UserRoute.tap(filter.findViewById(R.id.filter_buttons_confirm));
		// the category's one book is still coming out, none is finished
		UserRoute.waitFor(() -> detail.emptyView.getState() == 0, 20);
		assertEquals(0, books.getCount());
	}

	@Test
	public void aCategoryLinksPagesTurnToEachSubCategorysBooks() throws Exception {
		UserRoute.tap(scrollTo(home(), "玄幻"));
		Cmcc_BsBookCategory category = UserRoute.next(Cmcc_BsBookCategory.class);
		UserRoute.waitFor(() -> category.categories != null, 20);
		assertEquals(List.of("青云志"), names(rows(category.pageViews.get(0))));
		// turning the page loads or shows the next sub-category's books
		((ViewPager) category.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals(1, category.currentPage);
		assertEquals(List.of("剑起江南"), names(rows(category.pageViews.get(1))));
	}

	@Test
	public void theRankingLinkListsTheBooksInTheirRankOrder() throws Exception {
		UserRoute.tap(scrollTo(home(), "人气榜"));
		Activity_RankingBooks ranking = UserRoute.next(Activity_RankingBooks.class);
		assertEquals(List.of("青云志", "星河彼岸", "长安夜雨", "剑起江南", "雾城往事", "末日列车", "灯塔来信"),
				names(rows(ranking.findViewById(R.id.listView))));
	}

	@Test
	public void theBannerOpensTheBannersWhichOpenTheirBooks() throws Exception {
		tapRow(home(), "阅读风向　把握流行");
		BookVane banners = UserRoute.next(BookVane.class);
		MyGallery gallery = banners.findViewById(R.id.bookStoreGallary);
		UserRoute.waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2, 20);
		assertTrue(banners.findViewById(R.id.banner_container).isShown());

		// a tap on the banner shown
		gallery.setCurrentItem(0);
		UserRoute.idle(500);
		float x = gallery.getWidth() / 2f, y = gallery.getHeight() / 2f;
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		UserRoute.idle(500);
		Ydx_BsBookDetail_v2 detail = UserRoute.next(Ydx_BsBookDetail_v2.class);
		AlignedTextView title = detail.findViewById(R.id.name);
		UserRoute.waitFor(() -> "青云志".equals(title.getText()), 20);
	}

	@Test
	public void aBookOfTheStyle18CardOpensFromATapOnItsTitle() throws Exception {
		View title = scrollTo(home(), "剑起江南");
		View card = title;
		while (!(card instanceof BookStoreStyle_18_Fragment))
			card = (View) card.getParent();
		int[] at = new int[2], cardAt = new int[2];
		title.getLocationInWindow(at);
		card.getLocationInWindow(cardAt);
		float x = at[0] - cardAt[0] + title.getWidth() / 2f, y = at[1] - cardAt[1] + title.getHeight() / 2f;
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		UserRoute.idle(500);
		AlignedTextView name = UserRoute.next(Ydx_BsBookDetail_v2.class).findViewById(R.id.name);
		UserRoute.waitFor(() -> "剑起江南".equals(name.getText()), 20);
	}

	@Test
	public void theSectionsMorePillListsTheSectionsBooks() throws Exception {
		UserRoute.tap(scrollTo(home(), "查看更多"));
		Activity_Subject subject = UserRoute.next(Activity_Subject.class);
		PullToRefreshListView list = (PullToRefreshListView) ((ViewGroup) subject.findViewById(R.id.rl_header__bookstore_type)).getChildAt(0);
		assertEquals(List.of("雾城往事", "末日列车"), names(rows(list)));
	}

	@Test
	public void aBookOnTheShelfOpensFromItsPageInTheReaderWithTheServersText() throws Exception {
		Ydx_BsBookDetail_v2 detail = bookOnShelf("末日列车");
		UserRoute.tap(detail.findViewById(R.id.read_btn));
		TextReader reader = UserRoute.next(TextReader.class);
		assertTrue(page(reader).startsWith("第一章 上车\n\n列车开动的那一刻，城市在身后塌陷。"));
	}

	@Test
	public void aBooksContentsListItsChaptersAndOpenItInTheReader() throws Exception {
		Ydx_BsBookDetail_v2 detail = bookOnShelf("青云志");
		UserRoute.tap((View) detail.findViewById(R.id.chapter_count).getParent());
		Detail_BookContents contents = UserRoute.next(Detail_BookContents.class);
		PullToRefreshListView list = contents.findViewById(R.id.list);
		assertEquals(4, rows(list).getCount());

		tapRow(list, "第一章 山村少年");
		TextReader reader = UserRoute.next(TextReader.class);
		assertTrue(page(reader).startsWith("第一章 山村少年"));
	}

	@Test
	public void aStoreTabsPageThatCannotLoadOffersToLoadAgainWhenItsViewShowedAnotherTab() throws Exception {
		home();
		ViewPager pager = BookStoreHomeFragment.getInstance().getView().findViewById(R.id.view_pager);
		StubServer.stop();
		// stepped on tab by tab to the fifth, whose page is the view the second tab showed with its books in
		for (int i = 1; i <= 4; i++) {
			pager.setCurrentItem(i);
			UserRoute.idle(1000);
		}
		View retry = BookStoreHomeFragment.getInstance().fragmentMap.get(pager.getCurrentItem()).findViewById(R.id.layout_empty);
		UserRoute.waitFor(retry::isShown, 20);
		assertTrue(retry.isShown());
	}

	@Test
	public void aBooksContentsThatCannotLoadOfferToLoadAgain() throws Exception {
		Ydx_BsBookDetail_v2 detail = bookOnShelf("青云志");
		StubServer.stop();
		UserRoute.tap((View) detail.findViewById(R.id.chapter_count).getParent());
		Detail_BookContents contents = UserRoute.next(Detail_BookContents.class);
		// 点击屏幕  重新加载
		View retry = contents.findViewById(R.id.layout_empty);
		UserRoute.waitFor(retry::isShown, 20);
		assertTrue(retry.isShown());
	}

	/** A tap on the reader's page where its purchase page draws its button. */
	static void tapOrderButton(TextReader reader) {
		Rect button = ReflectionHelpers.getField(reader.bookView, "hotRect");
		ReaderRoute.touch(reader, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
		ReaderRoute.touch(reader, MotionEvent.ACTION_UP, button.centerX(), button.centerY());
		ReaderRoute.settle();
	}

	@Test
	public void aPricedChapterShowsTheOrderPageWhoseOrderIsRefusedUnpaidForTheRecharge() throws Exception {
		Config.PutBoolean("reader_guidance_tip", true);
		UserRoute.tap(bookOnShelf("末日列车").findViewById(R.id.read_btn));
		TextReader reader = UserRoute.next(TextReader.class);
		page(reader);
		ReaderRoute.press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		YdxOnline_BookContentsManager contents = (YdxOnline_BookContentsManager) ReaderRoute.openContents(reader).localActivityManager.getActivity("A");
		tapRow(contents.listView, "第二章 第十三节");
		// the chapter is priced: the page asks to order it (2), the order is answered unpaid and asks for a recharge (1)
		UserRoute.waitFor(() -> reader.bookView.pageIndex == 2, 20);
		tapOrderButton(reader);
		UserRoute.waitFor(() -> reader.bookView.pageIndex == 1, 20);
		assertFalse(new File(new PathUtils(Ydx_BsBookDetail_v2.buildOnlineBookPath(1006, 0, "末日列车")).getDir() + "1.ibe").exists());
		tapOrderButton(reader);
		UserRoute.next(Activity_UserDetail.class);
	}
}
