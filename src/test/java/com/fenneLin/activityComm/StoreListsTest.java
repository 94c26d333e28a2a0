package com.fenneLin.activityComm;

import static com.fenneLin.activityComm.StoreScreensTest.await;
import static com.fenneLin.activityComm.StoreScreensTest.names;
import static com.fenneLin.activityComm.StoreScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.PullToRefreshListView;
import com.free.xsw.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The store's lists that its links, the book detail and the search open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreListsTest {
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

	@SuppressWarnings("unchecked")
	<T extends Activity> T open(Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) StoreScreensTest.classOf(intent), intent).setup();
		opened.add(c);
		return c.get();
	}

	Activity store() {
		return open(new Intent(RuntimeEnvironment.getApplication(), MainSlidingActivity.class).putExtra("currenttab", 1));
	}

	/** The screen that a store link (item type 5) of the given content type opens. */
	<T extends Activity> T openLink(int contentType, long id) {
		Activity store = store();
		BookMeta.MBookStoreStyle link = new BookMeta.MBookStoreStyle();
		link.itemType = 5;
		link.contentType = contentType;
		link.bookId = id;
		link.name = "链接";
		BookStoreStyleBaseFragment.startStyle(store, link, Integer.MAX_VALUE);
		return open(shadowOf(store).getNextStartedActivity());
	}

	@Test
	public void aSubjectLinkListsTheSubjectsBooks() throws Exception {
		Activity_Subject subject = openLink(4, 2);
		PullToRefreshListView list = (PullToRefreshListView) ((ViewGroup) subject.findViewById(R.id.rl_header__bookstore_type)).getChildAt(0);
		assertEquals(List.of("星河彼岸", "长安夜雨", "剑起江南"), names(rows(list)));
	}

	@Test
	public void aBooksMoreWorksLinkListsItsAuthorsBooks() throws Exception {
		Ydx_BsBookDetail_v2 detail = openLink(0, 1002);
		ListView sections = detail.findViewById(R.id.comments_list);
		ListAdapter adapter = await(sections::getAdapter);
		View more = null;
		for (int i = 0; more == null; i++) {
			View row = adapter.getView(i, null, sections);
			TextView moreLink = row.findViewById(R.id.content);
			if (moreLink != null && "更多作品".contentEquals(moreLink.getText()))
				more = moreLink;
		}
		more.performClick();
		Ydx_BsGeneralBooksList works = open(shadowOf(detail).getNextStartedActivity());
		assertEquals(List.of("星河彼岸", "雾城往事"), names(rows(works.listView)));
	}

	@Test
	public void theStoresSearchListsTheBooksOfAHotKeyword() throws Exception {
		Activity store = store();
		store.findViewById(R.id.btn_search).performClick();
		Cmcc_BsGoSearch search = open(shadowOf(store).getNextStartedActivity());
		ViewGroup tags = search.findViewById(R.id.search_reference_container);
		TextView tag = await(() -> (TextView) tags.getChildAt(1));
		assertEquals("推理", tag.getText().toString());
		tag.performClick();
		Cmcc_BsSearchResult result = open(shadowOf(search).getNextStartedActivity());
		assertEquals(List.of("雾城往事", "末日列车"), names(rows(result.listView)));
	}

	/** Nothing in the program starts this screen yet: it is opened with the extras it reads. */
	@Test
	public void theRelatedMonthlyPackagesListThePackagesHoldingTheBook() throws Exception {
		store();
		Activity_BookRelatedMonthPkg related = open(new Intent(RuntimeEnvironment.getApplication(), Activity_BookRelatedMonthPkg.class)
				.putExtra("default_intent_key", 1006L).putExtra("default_intent_key2", 1).putExtra("default_intent_key3", "末日列车"));
		assertEquals("共有(1)个包月包包含《末日列车》", ((TextView) related.findViewById(R.id.top_tab_right_layout)).getText().toString());
		assertEquals(List.of("悬疑包月"), names(rows(related.findViewById(R.id.book_store_data_list))));
	}
}
