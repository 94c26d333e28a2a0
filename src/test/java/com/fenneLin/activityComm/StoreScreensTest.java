package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TagsLinearLayout;
import com.free.xsw.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubserver.StubServer;

/** The store's screens, opened the way the store tab opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void start() {
		StubServer.start();
	}

	@After
	public void stop() {
		for (ActivityController<?> c : opened)
			c.get().finish();
		StubServer.stop();
		BookStoreRequester.clearInstance();
	}

	/** Runs the main looper while the requests' threads answer, until the value shows. */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		T v = null;
		for (int i = 0; i < 800 && (v = value.get()) == null; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T open(Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup();
		opened.add(c);
		return c.get();
	}

	static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The store tab, and the screen that one of its links opens. */
	<T extends Activity> T openLink(int itemType, int contentType, long id, String url) {
		Activity store = open(new Intent(RuntimeEnvironment.getApplication(), MainSlidingActivity.class).putExtra("currenttab", 1));
		BookMeta.MBookStoreStyle link = new BookMeta.MBookStoreStyle();
		link.itemType = itemType;
		link.contentType = contentType;
		link.bookId = id;
		link.linkUrl = url;
		link.name = "链接";
		assertTrue(BookStoreStyleBaseFragment.startStyle(store, link, Integer.MAX_VALUE));
		return open(shadowOf(store).getNextStartedActivity());
	}

	static List<String> names(ListAdapter list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; list != null && i < list.getCount(); i++) {
			Object item = list.getItem(i);
			names.add(item instanceof BookMeta.MCategoryInfo ? ((BookMeta.MCategoryInfo) item).name
					: item instanceof BookMeta.MCmccBoardItemInfo ? ((BookMeta.MCmccBoardItemInfo) item).name : ((BookMeta.MBookSimpleInfo) item).name);
		}
		return names;
	}

	static ListAdapter rows(View list) throws InterruptedException {
		return await(((PullToRefreshListView) list)::getDataAdapter);
	}

	static void click(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	@Test
	public void categoriesListTheServersCategoriesAndACategoryOpensOnItsBooks() throws Exception {
		Cmcc_BsBookCategory_v2 categories = openLink(5, 17, 0, Cmcc_BsBookCategory_v2.class.getName());
		PullToRefreshListView list = categories.pageViews.get(0).findViewById(R.id.list);
		assertEquals(List.of("玄幻", "科幻", "言情", "悬疑"), names(rows(list)));

		click(list, 1);
		Cmcc_BsCategoryDetail detail = open(shadowOf(categories).getNextStartedActivity());
		assertEquals(List.of("星河彼岸"), names(rows(detail.listView)));
	}

	@Test
	public void theCategoriesSecondTabListsTheOtherTypesCategories() throws Exception {
		Cmcc_BsBookCategory_v2 categories = openLink(5, 17, 0, Cmcc_BsBookCategory_v2.class.getName());
		rows(categories.pageViews.get(0).findViewById(R.id.list));
		((ViewPager) categories.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals(List.of("言情", "悬疑"), names(rows(categories.pageViews.get(1).findViewById(R.id.list))));
	}

	@Test
	public void aCategorysPagesTurnToEachSubCategorysBooks() throws Exception {
		Cmcc_BsBookCategory category = openLink(5, 39, 1, "");
		assertNotNull(await(() -> category.categories));
		assertEquals(List.of("青云志"), names(rows(category.pageViews.get(0))));
		// turning the page loads or shows the next sub-category's books
		((ViewPager) category.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals(1, category.currentPage);
		assertEquals(List.of("剑起江南"), names(rows(category.pageViews.get(1))));
	}

	@Test
	public void rankingsListTheBooksInTheirRankOrder() throws Exception {
		Activity_RankingBooks ranking = openLink(5, 13, 11, "");
		assertEquals(List.of("青云志", "星河彼岸", "长安夜雨", "剑起江南", "雾城往事", "末日列车"),
				names(rows(ranking.findViewById(R.id.listView))));
	}

	@Test
	public void aBooksContentsOpenAChapterInTheReaderWithTheServersText() throws Exception {
		Ydx_BsBookDetail_v2 detail = openLink(5, 0, 1006, "");
		View contentsRow = (View) detail.findViewById(R.id.chapter_count).getParent();
		assertNotNull(await(() -> contentsRow.isShown() ? contentsRow : null));
		contentsRow.performClick();
		Detail_BookContents contents = open(shadowOf(detail).getNextStartedActivity());
		PullToRefreshListView list = contents.findViewById(R.id.list);
		assertEquals(3, rows(list).getCount());

		click(list, 0);
		TextReader reader = open(await(() -> shadowOf(contents).getNextStartedActivity()));
		String page = await(() -> reader.bookView == null ? null : reader.bookView.getCurrentPageText());
		assertTrue(page, page.trim().startsWith("第一章 上车\n\n列车开动的那一刻，城市在身后塌陷。"));
	}

	@Test
	public void aBookListsTagOpensTheBookListsWithThatTag() throws Exception {
		Activity_BookSet set = openLink(5, 1, 1, "");
		TagsLinearLayout tags = set.findViewById(R.id.book_set_activity_info_tags);
		ViewGroup row = await(() -> (ViewGroup) tags.getChildAt(0));
		View tag = row.getChildAt(0);
		assertEquals("口碑", ((TextView) tag).getText().toString());
		tag.performClick();

		Cmcc_BsReadingList lists = open(shadowOf(set).getNextStartedActivity());
		assertEquals(List.of("熬夜也要看完的书"), names(rows(lists.pageViews.get(0).findViewById(R.id.d_book_list))));
	}

	@Test
	public void aCategorysFilterNarrowsItsBooks() throws Exception {
		Cmcc_BsBookCategory_v2 categories = openLink(5, 17, 0, Cmcc_BsBookCategory_v2.class.getName());
		PullToRefreshListView list = categories.pageViews.get(0).findViewById(R.id.list);
		rows(list);
		click(list, 0);
		Cmcc_BsCategoryDetail detail = open(shadowOf(categories).getNextStartedActivity());
		ListAdapter books = rows(detail.listView);
		assertEquals(List.of("青云志"), names(books));

		detail.findViewById(R.id.BsBase_Right_button).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		RadioButton finished = filter.findViewById(R.id.state_three_rb);
		assertEquals("完本", finished.getText().toString());
		finished.setChecked(true);
		filter.findViewById(R.id.filter_buttons_confirm).performClick();
		// the sub-category's one book is still coming out, none is finished
		assertNotNull(await(() -> detail.emptyView.getState() == 0 ? detail.emptyView : null));
		assertEquals(0, books.getCount());
	}
	@Test
	public void aBooksTrialReadOpensItsFirstChapterInTheReader() throws Exception {
		Ydx_BsBookDetail_v2 detail = openLink(5, 0, 1006, "");
		View read = detail.findViewById(R.id.read_btn);
		assertNotNull(await(() -> read.isShown() ? read : null));
		read.performClick();
		TextReader reader = open(await(() -> shadowOf(detail).getNextStartedActivity()));
		String page = await(() -> reader.bookView == null ? null : reader.bookView.getCurrentPageText());
		assertTrue(page, page.trim().startsWith("第一章 上车\n\n列车开动的那一刻，城市在身后塌陷。"));
	}
}
