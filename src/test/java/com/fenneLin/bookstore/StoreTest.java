package com.fenneLin.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fenneLin.activityComm.Activity_SearchAll;
import com.fenneLin.activityComm.BookshelfSearchActivity;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.UserRoute;
import com.fenneLin.comment.DataListener;
import com.fenneLin.views.PullToRefreshListView;
import com.free.xsw.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubserver.StubServer;

/** The online store's jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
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

	/** Runs the main looper while the requests' threads answer, until the value shows. */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		T v = null;
		for (int i = 0; i < 800 && (v = value.get()) == null; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		return v;
	}

	static List<String> names(ListAdapter list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((BookMeta.MBookSimpleInfo) list.getItem(i)).name);
		return names;
	}

	/** Searches the store for the words from the shelf's search, and waits for the books found. */
	static Activity_SearchAll searchFromShelf(String words) throws Exception {
		MainSlidingActivity main = UserRoute.launch();
		UserRoute.tap(main.findViewById(R.id.toolbar_right_btn));
		BookshelfSearchActivity search = UserRoute.next(BookshelfSearchActivity.class);
		((EditText) search.findViewById(R.id.searchText)).setText(words);
		UserRoute.tap(search.findViewById(R.id.searchButton));
		Activity_SearchAll found = UserRoute.next(Activity_SearchAll.class);
		PullToRefreshListView list = found.findViewById(R.id.searchbookbar_list);
		UserRoute.waitFor(() -> list.getDataAdapter() != null, 20);
		return found;
	}

	@Test
	public void theShelfsSearchShowsTheStoresMatchingBooks() throws Exception {
		Activity_SearchAll found = searchFromShelf("林远舟");
		PullToRefreshListView list = found.findViewById(R.id.searchbookbar_list);
		assertEquals(List.of("星河彼岸", "雾城往事"), names(list.getDataAdapter()));
	}

	@Test
	public void aSpokenSearchsNextPageIsTheSpokenWordsNotTheFirstWords() throws Exception {
		Activity_SearchAll found = searchFromShelf("林远舟");
		PullToRefreshListView list = found.findViewById(R.id.searchbookbar_list);
		// the voice button; the speech input answers with the words spoken
		UserRoute.tap(found.findViewById(R.id.right_btn));
		ShadowActivity.IntentForResult asked = shadowOf(found).getNextStartedActivityForResult();
		Intent spoken = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<>(List.of("青云志")));
		shadowOf(found).receiveResult(asked.intent, Activity.RESULT_OK, spoken);
		UserRoute.waitFor(() -> names(list.getDataAdapter()).equals(List.of("青云志")), 20);
		// the list's pull-up at its end asks for the next page of the spoken words: there is none
		found.onIndexChanged(1);
		UserRoute.waitFor(() -> ShadowToast.getLatestToast() != null || list.getDataAdapter().getCount() > 1, 20);
		assertEquals(List.of("青云志"), names(list.getDataAdapter()));
	}

	/** What the requester answers a listener: the request, the code and the data. */
	static final class Answer implements DataListener {
		volatile Object[] got;

		@Override
		public boolean OnNewDataArrived(int request, int code, Object data, Object... extras) {
			got = new Object[] { request, code, data };
			return true;
		}
	}

	@Test
	public void chaptersPastTheFreeOnesAskForAnOrderAndTheFreeOnesDecode() throws Exception {
		BookMeta.MBookContent chapter = new BookMeta.MBookContent();
		chapter.origin = -1;
		chapter.url = "http://api.reader.example/free_book/chapter?id=1006&cid=2";
		Answer paid = new Answer();
		BookStoreRequester.getInstance().requestChapterDetail(chapter, false, paid);
		assertNotNull(await(() -> paid.got));
		assertEquals(Integer.MAX_VALUE, paid.got[1]);
		assertEquals("/trade/order?bid=1006", BookStoreLinks.orderUrl);
		assertTrue(BookStoreLinks.message, BookStoreLinks.message.contains("末日列车"));

		chapter.url = "http://api.reader.example/free_book/chapter?id=1006&cid=0";
		Answer free = new Answer();
		BookStoreRequester.getInstance().requestChapterDetail(chapter, false, free);
		assertNotNull(await(() -> free.got));
		assertEquals(0, free.got[1]);
		assertTrue(((List<?>) free.got[2]).get(0).toString().startsWith("第一章"));
	}

	@Test
	public void listRowsGroupTheLastThreeOfEachRunOfSixIntoOneRow() {
		List<BookMeta.MBookSimpleInfo> books = new ArrayList<>();
		for (int i = 0; i < 7; i++)
			books.add(new BookMeta.MBookSimpleInfo());
		assertEquals(books.subList(0, 5), com.fenneLin.adapter.BookListAdapter.groupBooks(books.subList(0, 5)));
		List<?> rows = com.fenneLin.adapter.BookListAdapter.groupBooks(books);
		assertEquals(List.of(books.get(0), books.get(1), books.get(2), books.subList(3, 6), books.get(6)), rows);
	}
}
