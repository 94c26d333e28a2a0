package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.free.xsw.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** My books (the local books screen). */
@RunWith(RobolectricTestRunner.class)
public class MyBooksTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	@After
	public void tearDown() {
		UserRoute.closeAll();
		StubServer.stop();
	}

	@Test
	public void myBooksOpensFromTheMainScreenWithItsEmptyListSaidSo() throws Exception {
		UserRoute.launch();
		// as the shelf's add-book menu starts it for its local entry (ShelfMenuActionRunnable)
		Bundle bundle = new Bundle();
		bundle.putInt("default_intent_key", Integer.MAX_VALUE);
		ActivityStack.getInstance().startTopActivityOfClass(MyBooksActivity.class, bundle);
		MyBooksActivity myBooks = UserRoute.next(MyBooksActivity.class);
		ViewGroup empty = (ViewGroup) myBooks.findViewById(R.id.layout_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("(空)", ((TextView) empty.getChildAt(1)).getText().toString());
	}
}
