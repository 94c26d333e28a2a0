package com.fenneLin.activityComm;

import static com.fenneLin.activityComm.ReaderRoute.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.SearchResult;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.PullToRefreshListView;
import com.free.xsw.reader.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The reader's pages, marks, contents, search and look, each reached from a book opened on the shelf. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void closeScreensAndStopServer() {
		UserRoute.closeAll();
		SelectionBar.instance = null; // a bar left shown goes with its screen
		StubServer.stop();
	}

	@Test
	public void aTxtBookOpensPagesForwardAndBackAndReopensAtTheSavedPage() throws Exception {
		File book = UserRoute.addBook("book.txt", chapters(3), "GBK");
		TextReader reader = open(book);
		String first = reader.bookView.getCurrentPageText();
		assertTrue(first, first.startsWith("第1章 开始"));

		// the book's first screen is its title page; the first turn shows the text's first page
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(first, reader.bookView.getCurrentPageText());
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		String second = reader.bookView.getCurrentPageText();
		assertNotEquals(first, second);
		// the top bar's left slot, by default the book's title, is drawn over the page's background
		Bitmap[] buffers = ReflectionHelpers.getField(reader.bookView, "pageBitmaps");
		Bitmap page = buffers[ReflectionHelpers.<Integer>getField(reader.bookView, "bufferIndex")];
		int inked = 0, topBar = ReflectionHelpers.getField(reader.bookView, "topInfoHeight");
		for (int x = 0; x < page.getWidth() / 3; x++)
			for (int y = 0; y < topBar; y++)
				inked += page.getPixel(x, y) != page.getPixel(0, 0) ? 1 : 0;
		assertTrue(inked > 0);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		String third = reader.bookView.getCurrentPageText();
		press(reader, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(second, reader.bookView.getCurrentPageText());
		// the turn back draws its page into the other buffer, beside the page that its animation slides away
		assertFalse(buffers[0].sameAs(buffers[1]));
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(third, reader.bookView.getCurrentPageText());

		press(reader, KeyEvent.KEYCODE_BACK);
		assertTrue(reader.isFinishing());
		UserRoute.closeAll();
		reader = open(book);
		assertEquals(third, reader.bookView.getCurrentPageText());
	}

	/** Pulls a bookmark down over the page. */
	private static void pullDownAMark(TextReader reader) {
		float x = reader.bookView.getWidth() / 2f, y = reader.bookView.getHeight() / 4f;
		touch(reader, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++)
			touch(reader, MotionEvent.ACTION_MOVE, x, y + i * 40);
		touch(reader, MotionEvent.ACTION_UP, x, y + 400);
		settle();
	}

	@Test
	public void aBookmarkPulledDownOnAPageListsATapOnItGoesThereAndTheSelectionBarDeletesIt() throws Exception {
		TextReader reader = open("marks.txt", chapters(2), "UTF-8");
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		String marked = reader.bookView.getCurrentPageText();
		int offset = reader.bookView.getCurrentLine().offset;
		pullDownAMark(reader);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertNotEquals(marked, reader.bookView.getCurrentPageText());

		GroupBookContent contents = openContents(reader);
		BookmarkManager marks = (BookmarkManager) contents.localActivityManager.getActivity("B");
		ListAdapter list = marks.listView.getDataAdapter();
		assertEquals(1, list.getCount());
		// the mark holds the page's place in its chapter
		assertEquals(offset, ((DownloadState) ((Map<?, ?>) list.getItem(0)).get("content")).errorCode);
		marks.listView.performItemClick(null, marks.listView.getHeaderViewsCount(), 0);
		settle();
		assertTrue(contents.isFinishing());
		assertEquals(marked, reader.bookView.getCurrentPageText());

		// on the bookmarks page the title bar's delete checks marks in the selection bar, whose 删除 deletes them
		contents = openContents(reader);
		marks = (BookmarkManager) contents.localActivityManager.getActivity("B");
		((com.fenneLin.views.IntereptableViewPage) contents.findViewById(R.id.viewpager)).setCurrentItem(1);
		settle();
		marks.getParent().findViewById(R.id.delete).performClick();
		int row = marks.listView.getHeaderViewsCount();
		marks.listView.performItemClick(null, row, row);
		((android.widget.GridView) SelectionBar.instance.rootView.findViewById(R.id.selection_grid)).performItemClick(null, 0, 0);
		settle();
		assertEquals(0, marks.listView.getDataAdapter().getCount());
		assertEquals(null, Config.getBookmarkData(marks.bookId)); // none stored
	}

	@Test
	public void nightModeFromTheTopBarTurnsOnAfterABookmarkPull() throws Exception {
		boolean night = Config.ReaderSec.iNightmode;
		TextReader reader = open("pullnight.txt", chapters(1), "UTF-8");
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		pullDownAMark(reader);
		assertTrue(reader.isBookmarkShown());
		// a tap on the page's middle opens the menu, whose top bar holds 夜间
		tap(reader, reader.bookView.getWidth() / 2f, reader.bookView.getHeight() / 2f);
		View nightIcon = reader.findViewById(R.id.reader_menu_topbar_icon);
		assertTrue(nightIcon.isShown());
		UserRoute.tap(nightIcon);
		assertEquals(!night, Config.ReaderSec.iNightmode);
		UserRoute.tap(nightIcon);
		assertEquals(night, Config.ReaderSec.iNightmode);
	}

	@Test
	public void theContentsListTheChaptersAndAChapterJumpGoesThere() throws Exception {
		TextReader reader = open("contents.txt", chapters(3), "GBK");
		// at night (the reader's top bar) the list lies on the night page's colour, not on its text's
		reader.findViewById(R.id.reader_menu_topbar_icon).performClick();
		settle();
		GroupBookContent group = openContents(reader);
		int window = ((ColorDrawable) group.getWindow().getDecorView().getBackground()).getColor();
		assertEquals(reader.bookView.getDefaultBgColor(), window);
		assertNotEquals(reader.bookView.getPageBgColor(), window);
		BookContentsManager contents = (BookContentsManager) group.localActivityManager.getActivity("A");
		// the title bar's 回到顶部, which scrolls the list to its top, shows
		assertNotNull(((ImageView) contents.getParent().findViewById(R.id.backToTop)).getDrawable());
		List<String> titles = new ArrayList<String>();
		for (Object item : contents.items)
			titles.add(String.valueOf(((Map<?, ?>) item).get("name")));
		assertEquals(Arrays.asList("第1章 开始", "第2章 开始", "第3章 开始"), titles);

		contents.listView.performItemClick(null, contents.listView.getHeaderViewsCount() + 2, 2);
		settle();
		assertTrue(contents.getParent().isFinishing());
		assertTrue(reader.bookView.getCurrentPageText(), reader.bookView.getCurrentPageText().startsWith("第3章 开始"));
		reader.findViewById(R.id.reader_menu_topbar_icon).performClick();
		settle();
	}

	@Test
	public void theMenusNextAndPreviousChapterOpenTheirFirstPagesInATxtAUmdAndAnEpub() throws Exception {
		String text = chapters(3);
		File[] books = { UserRoute.addBook("chapters.txt", text, "GBK"),
				UserRoute.addBook("chapters.umd", new String(BookshelfTest.umd("章节", text, "第1章 开始", "第2章 开始", "第3章 开始"), StandardCharsets.ISO_8859_1), "ISO-8859-1"),
				UserRoute.addBook("chapters.epub", new String(BookshelfTest.epub("章节", text.split("(?=第\\d章 开始)")), StandardCharsets.ISO_8859_1), "ISO-8859-1") };
		for (File book : books) {
			TextReader reader = open(book);
			// past the title page, a tap on the page's middle opens the menu
			press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
			tap(reader, reader.bookView.getWidth() / 2f, reader.bookView.getHeight() / 2f);
			View next = reader.findViewById(R.id.nextchap_btn);
			assertTrue(book.getName(), next.isShown());
			UserRoute.tap(next);
			settle();
			assertTrue(book.getName(), reader.bookView.getCurrentPageText().startsWith("第2章 开始\n这是第2章的第0段"));
			UserRoute.tap(reader.findViewById(R.id.prevchap_btn));
			settle();
			assertTrue(book.getName(), reader.bookView.getCurrentPageText().startsWith("第1章 开始\n这是第1章的第0段"));
			UserRoute.closeAll();
		}
	}

	/** The reviews screen the menu opened: the title of its last topic, or the hint it shows when there are none. */
	private static String shownReviews() {
		Activity_BookRelatedCommentTopics topics = UserRoute.next(Activity_BookRelatedCommentTopics.class);
		PullToRefreshListView list = topics.findViewById(R.id.book_store_data_list);
		UserRoute.waitFor(() -> list.getEmptyView() instanceof TextView || list.getDataAdapter() != null, 20);
		return list.getDataAdapter() != null ? ((BookShareMeta.MbookBarBaseStyleItem) list.getDataAdapter().getItem(list.getDataAdapter().getCount() - 1)).iTitle
				: list.getEmptyView().isShown() ? ((TextView) list.getEmptyView()).getText().toString() : "no hint shown";
	}

	@Test
	public void theMenusReviewsListTheBooksTopicsAndABookWithoutAskForTheFirst() throws Exception {
		String[] expected = { "书评：青云志", "点击页面发表第一个书评" };
		String[] books = { "青云志.txt", "无评.txt" };
		for (int i = 0; i < books.length; i++) {
			tapMenu(open(books[i], chapters(1), "UTF-8"), 13);
			assertEquals(expected[i], shownReviews());
			UserRoute.closeAll();
		}
	}

	/** A store book read from its page: the menu's reviews are its own (the page hands the reader no "bid"). */
	@Test
	public void theMenusReviewsOfAStoreBookReadFromItsPageAreItsOwn() throws Exception {
		String[] expected = { "书评：青云志", "点击页面发表第一个书评" };
		String[] books = { "青云志", "星河彼岸" };
		for (int i = 0; i < books.length; i++) {
			UserRoute.tap(StoreScreensTest.bookOnShelf(books[i]).findViewById(R.id.read_btn));
			TextReader reader = UserRoute.next(TextReader.class);
			StoreScreensTest.page(reader);
			tapMenu(reader, 13);
			assertEquals(expected[i], shownReviews());
			UserRoute.closeAll();
		}
	}

	@Test
	public void theMenusSearchFindsTheWordsTypedShowsTheHitsAndATapOnOneGoesThere() throws Exception {
		// the second hit lies in the book's second block (of 8K bytes), in either encoding; the UTF-8 book opens after the GBK one
		String text = chapters(6).replace("第1章的第30段，", "第1章的第30段，一只青鸟，").replace("第5章的第20段，", "第5章的第20段，二只青鸟，");
		for (String charset : new String[] { "GBK", "UTF-8" }) {
			TextReader reader = open("search" + charset + ".txt", text, charset);
			tapMenu(reader, 3);
			GlobalTextSearch search = UserRoute.next(GlobalTextSearch.class);
			search.searchInput.setText("青鸟");
			search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			UserRoute.waitFor(() -> !search.loading, 10);
			settle();
			assertEquals(2, search.results.size());
			assertTrue(((SearchResult) search.results.get(1)).content.contains("二只青鸟"));

			// the window shows the field above the hits, across the screen
			ListView hits = (ListView) search.findViewById(R.id.listview);
			View window = search.getWindow().getDecorView();
			assertEquals(reader.getWindow().getDecorView().getWidth(), window.getWidth());
			assertTrue(search.searchInput.getBottom() <= hits.getTop());
			assertEquals(2, hits.getChildCount() - hits.getHeaderViewsCount() - hits.getFooterViewsCount());

			// the hit's page, with the words found selected
			hits.performItemClick(hits.getChildAt(hits.getHeaderViewsCount() + 1), hits.getHeaderViewsCount() + 1, 1);
			settle();
			assertTrue(reader.bookView.getVisibleText().contains("二只青鸟"));
			assertEquals("青鸟", reader.bookView.getSelectedText());
			UserRoute.closeAll();
		}
	}

	@Test
	public void theLookChosenInTheReaderIsKeptAndNightModeTurnsOn() throws Exception {
		int size = Config.ReaderSec.iFontHeight, brightness = Config.ReaderSec.iBrightness, mode = Config.ReaderSec.iReadMode;
		boolean night = Config.ReaderSec.iNightmode;
		TextReader reader = open("look.txt", chapters(1), "GBK");
		// 主题排版: 字号 + and the theme 护眼绿
		tapMenu(reader, 5);
		reader.findViewById(R.id.fontbig_tv).performClick();
		MyGallery themes = (MyGallery) reader.findViewById(R.id.readbg_listview);
		tapAt(themes, themes.getChildAt(1));
		// 亮度: the system's brightness off, then the bar
		press(reader, KeyEvent.KEYCODE_BACK);
		tapMenu(reader, 1);
		Dialog brightnessDialog = ShadowDialog.getLatestDialog();
		brightnessDialog.findViewById(R.id.auto_chkbtn).performClick();
		((SeekBar) brightnessDialog.findViewById(R.id.seekbar_entry)).setProgress(100);
		brightnessDialog.dismiss();
		// 阅读偏好: 手势平推
		tapMenu(reader, 6);
		reader.mPageListener.rootView.findViewWithTag(63).performClick();
		press(reader, KeyEvent.KEYCODE_BACK);
		// night mode from the top bar, on and off, and on again: the main screen below follows each
		for (int i = 0; i < 3; i++) {
			reader.findViewById(R.id.reader_menu_topbar_icon).performClick();
			settle();
		}
		assertEquals("护眼绿", Config.ReaderSec.iCurrThemeStyle.iReadBg);
		press(reader, KeyEvent.KEYCODE_BACK);
		press(reader, KeyEvent.KEYCODE_BACK);
		assertTrue(reader.isFinishing());
		UserRoute.closeAll();

		// what the app reads back at its next start
		Config.ReaderSec.iFontHeight = size;
		Config.ReaderSec.iBrightness = brightness;
		Config.ReaderSec.iReadMode = mode;
		Config.ReaderSec.iNightmode = night;
		Config.ReaderSec.iThemeStyleItems = null;
		Config.Parse();
		assertEquals(size + 1, Config.ReaderSec.iFontHeight);
		assertEquals("护眼绿", Config.ReaderSec.iCurrThemeStyle.iReadBg);
		assertEquals(100, Config.ReaderSec.iBrightness);
		assertEquals(3, Config.ReaderSec.iReadMode);
		assertEquals(!night, Config.ReaderSec.iNightmode);
	}

	/** The menu (a tap on the page's middle), its 阅读偏好, the choice of this tag tapped where it shows, then Back. */
	private static void choose(TextReader reader, int tag) {
		tap(reader, reader.bookView.getWidth() / 2f, reader.bookView.getHeight() / 2f);
		tapMenu(reader, 6);
		View choice = reader.mPageListener.rootView.findViewWithTag(tag);
		Rect seen = new Rect();
		assertTrue(tag + " is not on screen", choice.getGlobalVisibleRect(seen) && seen.width() == choice.getWidth() && seen.width() > 0);
		tapAt((View) choice.getParent(), choice);
		assertTrue(tag + " is not marked", ((ViewGroup) choice).getChildAt(0).isSelected());
		press(reader, KeyEvent.KEYCODE_BACK);
	}

	@Test
	public void eachReadingPreferenceChoiceShowsATapMarksAndStoresItAndThePagesTurnThatWay() throws Exception {
		int action = Config.ReaderSec.iMovePageAction, mode = Config.ReaderSec.iReadMode, anim = Config.ReaderSec.iPageAnimType,
				gesture = Config.ReaderSec.iGestureType;
		try {
			TextReader reader = open("turns.txt", chapters(2), "UTF-8");
			press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
			press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
			float w = reader.bookView.getWidth(), h = reader.bookView.getHeight();
			String a = reader.bookView.getCurrentPageText();
			// 区域: 全屏下翻 turns on at the top left, 左右翻页 back there, 上下翻页 on at the bottom left
			choose(reader, 5);
			assertEquals(5, Config.ReaderSec.iMovePageAction);
			tap(reader, w / 6, h / 6);
			String b = reader.bookView.getCurrentPageText();
			assertNotEquals(a, b);
			choose(reader, 3);
			assertEquals(3, Config.ReaderSec.iMovePageAction);
			tap(reader, w / 6, h / 6);
			assertEquals(a, reader.bookView.getCurrentPageText());
			choose(reader, 2);
			assertEquals(2, Config.ReaderSec.iMovePageAction);
			tap(reader, w / 6, h * 5 / 6);
			assertEquals(b, reader.bookView.getCurrentPageText());
			// 手势平推, 仿真翻页 and 节电单击 each set the read mode and its page animation; a tap turns the page on
			for (int[] effect : new int[][] { { 63, 3, 0 }, { 60, 0, 1 }, { 62, 2, 5 } }) {
				choose(reader, effect[0]);
				assertEquals(effect[1], Config.ReaderSec.iReadMode);
				assertEquals(effect[2], Config.ReaderSec.iPageAnimType);
				String page = reader.bookView.getCurrentPageText();
				tap(reader, w * 5 / 6, h * 5 / 6);
				assertNotEquals(page, reader.bookView.getCurrentPageText());
			}
		} finally {
			Config.ReaderSec.iMovePageAction = action;
			Config.ReaderSec.iReadMode = mode;
			Config.ReaderSec.iPageAnimType = anim;
			Config.ReaderSec.iGestureType = gesture;
		}
	}

	@Test
	public void theMenusLayoutItemSetsTheLineSpacing() throws Exception {
		TextReader reader = open("spacing.txt", chapters(1), "UTF-8");
		int space = Config.ReaderSec.iLineSpace;
		tapMenu(reader, 0);
		// its 间距 tab, then + on the line spacing row
		reader.mMenuHelper.backgroundLayout.findViewWithTag(1).performClick();
		settle();
		View row = reader.mMenuHelper.contentLayout.getChildAt(0);
		row.findViewById(R.id.reader_settings_panel_item2_add).performClick();
		settle();
		assertEquals(space + 1, Config.ReaderSec.iLineSpace);
		assertEquals(String.valueOf(space + 1),
				((TextView) row.findViewById(R.id.reader_settings_panel_item2_value)).getText().toString());
	}

	@Test
	public void theMenusAdvancedTabOpensOnADottedUnderlineAndSetsAnother() throws Exception {
		TextReader reader = open("underline.txt", chapters(1), "UTF-8");
		int underline = Config.ReaderSec.iFontunderline;
		try {
			// 点线, a style the advanced tab has no cell for
			Config.ReaderSec.iFontunderline = 1;
			tapMenu(reader, 0);
			reader.mMenuHelper.backgroundLayout.findViewWithTag(3).performClick();
			settle();
			// its 实线 cell
			reader.mMenuHelper.contentLayout.findViewWithTag(4).performClick();
			settle();
			assertEquals(4, Config.ReaderSec.iFontunderline);
		} finally {
			Config.ReaderSec.iFontunderline = underline;
		}
	}

	@Test
	public void anEpubThatIsNoZipEndsAsAnUnreadableBook() throws Exception {
		UserRoute.addBook("broken.epub", "not a zip", "UTF-8");
		Config.PutBoolean("reader_guidance_tip", true);
		UserRoute.launch();
		UserRoute.tapBook("broken");
		TextReader reader = UserRoute.next(TextReader.class);
		// the screen draws the opening, then the reader closes
		Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		UserRoute.waitFor(() -> {
			reader.getWindow().getDecorView().draw(screen);
			return reader.isFinishing();
		}, 10);
		settle();
		assertEquals("文件格式不支持！", ShadowToast.getTextOfLatestToast());
	}
}
