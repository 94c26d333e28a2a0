package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.DataMeta;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.free.xsw.reader.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookSetTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void stopServer() {
		UserRoute.closeAll();
		StubServer.stop();
	}

	private static List<Object> rows(Activity_BookSet set, int tab) {
		PullToRefreshListView list = (PullToRefreshListView) set.pageViews.get(tab).findViewById(R.id.d_book_list);
		ListAdapter adapter = list.getDataAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add(adapter.getItem(i) instanceof BookMeta.MBookStoreStyle ? ((BookMeta.MBookStoreStyle) adapter.getItem(i)).name
					: ((DataMeta.MBookListCommentItem) adapter.getItem(i)).content);
		return rows;
	}

	@Test
	public void aBookSetShowsItsNameItsBooksAndItsComments() throws Exception {
		// the book list's link on the store's home
		UserRoute.tap(StoreScreensTest.scrollTo(StoreScreensTest.home(), "熬夜也要看完的书"));
		Activity_BookSet set = UserRoute.next(Activity_BookSet.class);
		UserRoute.waitFor(() -> !rows(set, 0).isEmpty() && set.scrollLayout != null && set.scrollLayout.isOpen(), 20);
		assertEquals("熬夜也要看完的书", set.bookInfo.name);
		assertEquals("[星河彼岸, 长安夜雨, 剑起江南]", rows(set, 0).toString());
		// the title on top, the set's card, the tabs, then the list with room for more than one book
		int[] title = new int[2], card = new int[2], tabs = new int[2], list = new int[2];
		set.findViewById(R.id.utility_title_text).getLocationOnScreen(title);
		set.findViewById(R.id.book_set_activity_info_name).getLocationOnScreen(card);
		set.indicator.getLocationOnScreen(tabs);
		View books = set.pageViews.get(0).findViewById(R.id.d_book_list);
		books.getLocationOnScreen(list);
		assertTrue(title[1] < card[1] && card[1] < tabs[1] && tabs[1] < list[1]);
		assertTrue(books.getHeight() > set.getWindow().getDecorView().getHeight() / 2);

		UserRoute.tap(((ViewGroup) set.indicator).getChildAt(1));
		UserRoute.waitFor(() -> !rows(set, 1).isEmpty(), 20);
		assertEquals("[长安夜雨真的好哭]", rows(set, 1).toString());
	}

	@Test
	public void theTitleTappedWhenTheSetFailedToLoadKeepsTheScreen() throws Exception {
		View link = StoreScreensTest.scrollTo(StoreScreensTest.home(), "熬夜也要看完的书");
		// the network is gone when the book list opens
		StubServer.stop();
		UserRoute.tap(link);
		Activity_BookSet set = UserRoute.next(Activity_BookSet.class);
		NetRequestEmptyView empty = set.findViewById(R.id.book_set_activity_info_list_empty);
		UserRoute.waitFor(() -> empty.getState() == 2, 20);
		// the title on top scrolls the list back to its start
		UserRoute.tap(set.findViewById(R.id.utility_title_text));
		assertFalse(set.isFinishing());
	}
}
