package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PullToRefreshListView;
import com.free.xsw.reader.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		StubServer.stop();
	}

	@Test
	public void aBookSetShowsItsNameAndItsBooks() throws Exception {
		Intent intent = new Intent().putExtra("default_intent_key", 1).putExtra("default_intent_key2", "熬夜也要看完的书");
		Activity_BookSet set = Robolectric.buildActivity(Activity_BookSet.class, intent).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) set.pageViews.get(0).findViewById(R.id.refresh_list_view);
		for (int i = 0; i < 50 && list.getDataAdapter() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		BookListAdapter2 adapter = (BookListAdapter2) list.getDataAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			names.add(((BookMeta.MBookStoreStyle) adapter.getItem(i)).name);
		assertTrue(names.toString(), names.containsAll(List.of("星河彼岸", "长安夜雨", "剑起江南")));
		assertEquals("熬夜也要看完的书", set.bookInfo.name);
	}
}
