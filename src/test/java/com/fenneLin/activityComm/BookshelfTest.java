package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.filebrowser.FileUtils;
import com.free.xsw.reader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The shelf's jobs, each through the screens and helpers the user's taps reach. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		addBook("三体");
		addBook("活着");
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void aBookMovedIntoANewGroupShowsThere() {
		BookshelfFragment shelf = openShelf();
		book(shelf.shelfItems, "活着").iCheckType = 2130838030; // checked in select mode
		assertTrue(shelf.showMoveToGroupDialog(shelf.shelfItems, false));
		// the picker's first cell makes a new group
		GridView groups = (GridView) ShadowDialog.getLatestDialog().findViewById(2131166097);
		groups.performItemClick(null, 0, 0);
		idle();

		BookShelfGroup group = null;
		for (BookShelfItem item : shelf.shelfItems)
			if (item instanceof BookShelfGroup && book(((BookShelfGroup) item).iItems, "活着") != null)
				group = (BookShelfGroup) item;
		assertTrue(names(shelf.shelfItems).toString(), group != null);
		assertEquals(null, book(shelf.shelfItems, "活着"));
		assertTrue(book(shelf.shelfItems, "三体") != null);
	}

	@Test
	public void aDeletedBookLeavesTheShelf() {
		BookshelfFragment shelf = openShelf();
		int position = shelf.shelfItems.indexOf(book(shelf.shelfItems, "活着"));
		BookshelfFragment.confirmDeleteRecord(shelf, position, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton).performClick(); // 删除
		idle();

		List<BookShelfItem> stored = new ArrayList<BookShelfItem>();
		Config.getAllBooks(new ArrayList<BookShelfItem>(), stored, null);
		assertEquals(null, book(stored, "活着"));
		assertTrue(book(stored, "三体") != null);
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "活着.txt").exists());
	}

	@Test
	public void theShelfSearchFindsABookByItsName() {
		BookshelfFragment shelf = openShelf();
		shelf.rightButton.performClick(); // the shelf header's search button
		Intent started = shadowOf(shelf.hostActivity).getNextStartedActivity();
		BookshelfSearchActivity search = Robolectric.buildActivity(BookshelfSearchActivity.class, started).setup().get();
		waitFor(() -> search.searchReady);
		search.searchInput.setText("活");
		waitFor(() -> search.allItems.size() == 1);
		assertEquals("活着", ((BookSearchItem) search.resultAdapter.getItem(0)).iName);
	}

	private static void addBook(String name) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getFilesDir(), name + ".txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(("第一章\n" + name + "\n").getBytes(StandardCharsets.UTF_8));
		}
		Config.AddReadRecord(-1L, file.getAbsolutePath(), name, FileUtils.getFileTypeByPath(file.getName()), 0.0, "", null,
				false, false, 0, 0, Integer.MAX_VALUE);
	}

	private static BookshelfFragment openShelf() {
		Robolectric.buildActivity(MainSlidingActivity.class, new Intent().putExtra("currenttab", 0)).setup();
		idle();
		return BookshelfFragment.getInstance();
	}

	private static BookShelfItem book(List<BookShelfItem> items, String name) {
		for (BookShelfItem item : items)
			if (!(item instanceof BookShelfGroup) && name.equals(item.iName))
				return item;
		return null;
	}

	private static List<String> names(List<BookShelfItem> items) {
		List<String> names = new ArrayList<String>();
		for (BookShelfItem item : items)
			names.add(item.iName);
		return names;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Runs the main looper while the search's own threads work, until done or five seconds pass. */
	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
