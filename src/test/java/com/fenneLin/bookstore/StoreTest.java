package com.fenneLin.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenneLin.activityComm.Activity_SearchAll;
import com.fenneLin.activityComm.Activity_BookPkgDetail;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.views.AlignedTextView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

	/** The screen a test opened: finished after it, so the next test's launch does not find it open. */
	ActivityController<?> opened;

	@After
	public void stop() {
		if (opened != null)
			opened.get().finish();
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

	/** The first list under the view whose adapter holds rows, or null. */
	static ListAdapter shownList(View v) {
		if (v instanceof PullToRefreshListView && v.isShown() && ((PullToRefreshListView) v).getDataAdapter() != null)
			return ((PullToRefreshListView) v).getDataAdapter();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListAdapter found = shownList(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void storeHomeListsTheSectionsTheServerAnswers() throws Exception {
		ActivityController<MainSlidingActivity> controller = Robolectric.buildActivity(MainSlidingActivity.class, new Intent().putExtra("currenttab", 1)).setup();
		opened = controller;
		Activity main = controller.get();
		ListAdapter home = await(() -> shownList(main.getWindow().getDecorView()));
		assertTrue(home instanceof BookListAdapter2);
		List<String> sections = new ArrayList<>();
		for (int i = 0; i < home.getCount(); i++)
			if (((BookMeta.MBookStoreStyle) home.getItem(i)).isTitle)
				sections.add(((BookMeta.MBookStoreStyle) home.getItem(i)).name);
		assertEquals(List.of("编辑推荐", "完本精选", "悬疑专区"), sections);
	}

	@Test
	public void searchShowsTheMatchingBooks() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_SearchAll.class).putExtra("default_intent_key", "林远舟");
		ActivityController<Activity_SearchAll> controller = Robolectric.buildActivity(Activity_SearchAll.class, intent).setup();
		opened = controller;
		Activity_SearchAll search = controller.get();
		PullToRefreshListView list = search.findViewById(R.id.searchbookbar_list);
		ListAdapter found = await(list::getDataAdapter);
		assertNotNull(found);
		assertEquals(List.of("星河彼岸", "雾城往事"), names(found));
	}

	static BookShelfItem onShelf(String name) {
		List<BookShelfItem> books = new ArrayList<>();
		Config.getAllBooks(books, new ArrayList<BookShelfItem>(), null);
		for (BookShelfItem book : books)
			if (name.equals(book.iName))
				return book;
		return null;
	}

	@Test
	public void bookDownloadedFromTheServerOpensOnTheShelf() throws Exception {
		BookMeta.MBookSimpleInfo book = new BookMeta.MBookSimpleInfo();
		book.bookId = 1001;
		book.bookstore = -1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ydx_BsBookDetail_v2.class)
				.putExtra("default_intent_key", Integer.MAX_VALUE).putExtra("bookinfo", book);
		ActivityController<Ydx_BsBookDetail_v2> controller = Robolectric.buildActivity(Ydx_BsBookDetail_v2.class, intent).setup();
		opened = controller;
		Ydx_BsBookDetail_v2 detail = controller.get();
		AlignedTextView name = detail.findViewById(R.id.name);
		assertEquals("青云志", await(() -> "".equals(name.getText()) ? null : name.getText()));

		detail.findViewById(R.id.addshelf_btn).performClick();
		BookShelfItem shelved = await(() -> onShelf("青云志"));
		assertNotNull(shelved);
		String text = new String(Files.readAllBytes(new File(shelved.iFileFullName).toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("第一章"));
	}

	@Test
	public void packagePurchaseAttemptEndsUnpaid() throws Exception {
		DataMeta.BookPkgItem pkg = new DataMeta.BookPkgItem();
		pkg.iPkgId = 1;
		pkg.iPkgName = "悬疑包月";
		pkg.iPrice = 5;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookPkgDetail.class)
				.putExtra("default_intent_key", pkg).putExtra("default_intent_key2", 1L);
		ActivityController<Activity_BookPkgDetail> controller = Robolectric.buildActivity(Activity_BookPkgDetail.class, intent).setup();
		opened = controller;
		TextView subscribe = controller.get().findViewById(R.id.act_bookpkg_subscribe);
		assertNotNull(await(() -> subscribe.isShown() ? subscribe : null));

		subscribe.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton).performClick();
		assertEquals("未支付，订购没有完成", await(ShadowToast::getTextOfLatestToast));
		assertEquals("立即订购", subscribe.getText().toString().trim());
		assertEquals(-1, Config.isMonthPkgInBookShelf(1));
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
