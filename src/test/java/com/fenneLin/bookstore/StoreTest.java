package com.fenneLin.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.fenneLin.activityComm.Activity_SearchAll;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.adapter.BookListAdapter2;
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
import org.robolectric.shadows.ShadowLooper;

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
		for (int i = 0; i < 200 && (v = value.get()) == null; i++) {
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
}
