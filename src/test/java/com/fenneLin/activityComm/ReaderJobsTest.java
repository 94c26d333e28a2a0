package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.SearchResult;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowSurfaceView;

import stubserver.StubServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = { ReaderJobsTest.NoSdkSandbox.class, ReaderJobsTest.TabActivity.class, ReaderJobsTest.Surface.class })
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

	/** ActivityThread asks it when a LocalActivityManager starts a tab's activity; Robolectric has no answer. */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class NoSdkSandbox extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			return "com.android.sdksandbox";
		}
	}

	/** A surface that can be drawn on: its canvas draws into a bitmap of the view's size. */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		@RealObject
		SurfaceView view;
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return view.getWidth() > 0 ? new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) : null;
			}

			@Override
			public Canvas lockCanvas(Rect dirty) {
				return lockCanvas();
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	/** A tab's activity knows the activity that holds it (Robolectric answers only its own setParent). */
	@Implements(Activity.class)
	public static class TabActivity extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			return org.robolectric.util.ReflectionHelpers.getField(real, "mParent");
		}
	}

	/** The readers a test opened, closed after it as the Back key closes them. */
	private static final List<ActivityController<TextReader>> opened = new ArrayList<ActivityController<TextReader>>();

	@After
	public void closeReadersAndStopServer() {
		for (ActivityController<TextReader> controller : opened)
			if (!controller.get().isDestroyed()) {
				if (!controller.get().isFinishing())
					press(controller.get(), KeyEvent.KEYCODE_BACK);
				controller.pause().stop().destroy();
			}
		opened.clear();
		SelectionBar.instance = null; // a bar left shown goes with its screen
		StubServer.stop();
	}

	@Before
	public void shelfBelowTheReader() {
		StubServer.start();
		// the app ends when its last screen closes
		ActivityStack.getInstance().pushActivity(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/** The shelf's books: file, id. */
	private static final Map<File, Long> shelf = new java.util.HashMap<File, Long>();

	private static File writeBook(String name, String text, String charset) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(charset));
		}
		// imported to the shelf's default group
		shelf.put(file, Config.AddReadRecord(-1L, file.getAbsolutePath(), name, FileUtils.getFileTypeByPath(name), 0.0, "", null, false, false, 0, 0,
				Integer.MAX_VALUE)[2]);
		return file;
	}

	private static String chapters(int count) {
		StringBuilder text = new StringBuilder();
		for (int c = 1; c <= count; c++) {
			text.append("第").append(c).append("章 开始\n");
			for (int p = 0; p < 40; p++)
				text.append("　　这是第").append(c).append("章的第").append(p).append("段，用来测试分页和翻页的文字内容。\n");
		}
		return text.toString();
	}

	private static void settle() {
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Opens a book of the shelf the way the shelf does: its id, file and group (none) in the extras. */
	private static ActivityController<TextReader> open(File book) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextReader.class);
		intent.putExtra("uniqueid", shelf.get(book));
		intent.putExtra("filename", book.getAbsolutePath());
		intent.putExtra("groupid", Integer.MAX_VALUE);
		ActivityController<TextReader> controller = Robolectric.buildActivity(TextReader.class, intent).setup();
		opened.add(controller);
		TextReader reader = controller.get();
		// the book opens on a background thread
		for (int i = 0; i < 100 && reader.bookSettings.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle();
		return controller;
	}

	private static void press(TextReader reader, int keyCode) {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	@Test
	public void aTxtBookOpensPagesForwardAndBackAndReopensAtTheSavedPage() throws Exception {
		File book = writeBook("book.txt", chapters(3), "GBK");
		ActivityController<TextReader> controller = open(book);
		TextReader reader = controller.get();
		String first = reader.bookView.getCurrentPageText();
		assertTrue(first, first.startsWith("第1章 开始"));

		// the book's first screen is its title page; the first turn shows the text's first page
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(first, reader.bookView.getCurrentPageText());
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		String second = reader.bookView.getCurrentPageText();
		assertNotEquals(first, second);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		String third = reader.bookView.getCurrentPageText();
		press(reader, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(second, reader.bookView.getCurrentPageText());
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(third, reader.bookView.getCurrentPageText());

		press(reader, KeyEvent.KEYCODE_BACK);
		assertTrue(reader.isFinishing());
		controller.pause().stop().destroy();
		opened.clear();
		reader = open(book).get();
		assertEquals(third, reader.bookView.getCurrentPageText());
	}

	/** Taps an item of the reader's menu by its id, as the menu's grid does. */
	private static void tapMenu(TextReader reader, int itemId) {
		for (int i = 0; i < reader.dragGrid.getAdapter().getCount(); i++)
			if (((DataMeta.ChannelItem) reader.dragGrid.getAdapter().getItem(i)).iId == itemId)
				reader.dragGrid.getOnItemClickListener().onItemClick(reader.dragGrid, null, i, i);
		settle();
	}

	/** The contents and bookmarks screen that the menu's "目录书签" opens. */
	private static GroupBookContent openContents(TextReader reader) {
		tapMenu(reader, 8);
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(GroupBookContent.class.getName(), next.getComponent().getClassName());
		// its tabs are activities that a LocalActivityManager starts through ActivityThread, which
		// wants the system context that Robolectric leaves unset
		org.robolectric.util.ReflectionHelpers.setField(android.app.ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
		GroupBookContent contents = Robolectric.buildActivity(GroupBookContent.class, next).setup().get();
		settle();
		return contents;
	}

	private static void touch(TextReader reader, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		reader.bookView.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void aBookmarkPulledDownOnAPageShowsInTheBookmarksWhoseSelectionBarDeletesIt() throws Exception {
		TextReader reader = open(writeBook("marks.txt", chapters(2), "UTF-8")).get();
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		float x = reader.bookView.getWidth() / 2f, y = reader.bookView.getHeight() / 4f;
		touch(reader, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++)
			touch(reader, MotionEvent.ACTION_MOVE, x, y + i * 40);
		touch(reader, MotionEvent.ACTION_UP, x, y + 400);
		settle();

		GroupBookContent contents = openContents(reader);
		BookmarkManager marks = (BookmarkManager) contents.localActivityManager.getActivity("B");
		ListAdapter list = marks.listView.getDataAdapter();
		assertEquals(1, list.getCount());
		// the mark holds the page's place in its chapter
		DownloadState mark = (DownloadState) ((Map<?, ?>) list.getItem(0)).get("content");
		assertEquals(reader.bookView.getCurrentLine().offset, mark.errorCode);

		// on the bookmarks page the title bar's delete checks marks in the selection bar, whose 删除 deletes them
		((com.fenneLin.views.IntereptableViewPage) contents.findViewById(com.free.xsw.reader.R.id.viewpager)).setCurrentItem(1);
		settle();
		marks.getParent().findViewById(com.free.xsw.reader.R.id.delete).performClick();
		int row = marks.listView.getHeaderViewsCount();
		marks.listView.performItemClick(null, row, row);
		android.widget.GridView actions = (android.widget.GridView) SelectionBar.instance.rootView.findViewById(com.free.xsw.reader.R.id.selection_grid);
		actions.performItemClick(null, 0, 0);
		settle();
		assertEquals(0, list.getCount());
		assertEquals(null, Config.getBookmarkData(marks.bookId)); // none stored
	}

	@Test
	public void theContentsListTheChaptersAndAChapterJumpGoesThere() throws Exception {
		TextReader reader = open(writeBook("contents.txt", chapters(3), "GBK")).get();
		BookContentsManager contents = (BookContentsManager) openContents(reader).localActivityManager.getActivity("A");
		List<String> titles = new ArrayList<String>();
		for (Object item : contents.items)
			titles.add(String.valueOf(((Map<?, ?>) item).get("name")));
		assertEquals(Arrays.asList("第1章 开始", "第2章 开始", "第3章 开始"), titles);

		contents.listView.performItemClick(null, contents.listView.getHeaderViewsCount() + 2, 2);
		settle();
		assertTrue(contents.getParent().isFinishing());
		assertTrue(reader.bookView.getCurrentPageText(), reader.bookView.getCurrentPageText().startsWith("第3章 开始"));
	}

	@Test
	public void aSearchFindsTheWordsTypedAndGoesToAHit() throws Exception {
		String text = chapters(2).replace("第2章的第30段，", "第2章的第30段，藏着一只青鸟，");
		TextReader reader = open(writeBook("search.txt", text, "UTF-16")).get();
		reader.openGlobalSearch(false);
		Intent next = shadowOf(reader).getNextStartedActivity();
		GlobalTextSearch search = Robolectric.buildActivity(GlobalTextSearch.class, next).setup().get();
		search.searchInput.setText("青鸟");
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		for (int i = 0; i < 100 && search.loading; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, search.results.size());
		assertTrue(((SearchResult) search.results.get(0)).content, ((SearchResult) search.results.get(0)).content.contains("青鸟"));

		ListView hits = (ListView) search.findViewById(com.free.xsw.reader.R.id.listview);
		hits.performItemClick(null, hits.getHeaderViewsCount(), 0);
		settle();
		assertTrue(reader.bookView.getVisibleText(), reader.bookView.getVisibleText().contains("藏着一只青鸟"));
	}

	@Test
	public void theFontSizeAndNightModeChosenInTheReaderAreKept() throws Exception {
		File book = writeBook("settings.txt", chapters(1), "GBK");
		TextReader reader = open(book).get();
		int size = Config.ReaderSec.iFontHeight;
		boolean night = Config.ReaderSec.iNightmode;
		tapMenu(reader, 5);
		reader.findViewById(0x7f0704fa).performClick();
		reader.findViewById(com.free.xsw.reader.R.id.reader_menu_topbar_icon).performClick();
		settle();
		assertEquals(size + 1, Config.ReaderSec.iFontHeight);
		assertEquals(!night, Config.ReaderSec.iNightmode);
		press(reader, KeyEvent.KEYCODE_BACK);

		// what the app reads back at its next start
		Config.ReaderSec.iFontHeight = size;
		Config.ReaderSec.iNightmode = night;
		Config.Parse();
		assertEquals(size + 1, Config.ReaderSec.iFontHeight);
		assertEquals(!night, Config.ReaderSec.iNightmode);
		reader = open(book).get();
		assertEquals(night ? Config.ReaderSec.iTextColor : Config.ReaderSec.iNightTextColor, reader.bookView.getPageBgColor());
	}
}
