package com.fenneLin.activityComm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.fenneLin.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void stopServer() {
		UserRoute.closeAll();
		StubServer.stop();
	}

	@Test
	public void launcherReachesTheMainScreenWhoseShelfListsTheStoredBooks() throws Exception {
		UserRoute.addBook("三体.txt", "第一章\n汪淼觉得，来找他的这四个人是一个奇怪的组合。\n", "UTF-8");
		MainSlidingActivity main = UserRoute.launch();
		// a volume key, which the shelf doesn't use, is left to the system
		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		List<String> names = new ArrayList<String>();
		for (BookShelfItem item : BookshelfFragment.getInstance().shelfItems)
			names.add(item.iName);
		assertTrue(names.toString(), names.contains("三体"));
	}
}
