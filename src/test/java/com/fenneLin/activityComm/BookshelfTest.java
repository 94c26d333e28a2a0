package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fenneLin.pagination.BookFormatsTest.block;
import static com.fenneLin.pagination.BookFormatsTest.entry;
import static com.fenneLin.pagination.BookFormatsTest.int32;
import static com.fenneLin.pagination.BookFormatsTest.record;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.adapter.BookShelfAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.util.AppPaths;
import com.free.xsw.reader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/** The shelf's jobs, from the launcher's main screen by the user's taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookshelfTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@After
	public void tearDown() {
		// the next test starts signed out; the sign-out's account request ends in closeAll, before the stand-in stops
		com.fenneLin.baidupcs.FileSynHelper.getInstance().logout(true, false);
		UserRoute.closeAll();
		Config.SystemSec.iBookshelfViewType = 1;
		Fileman.currentDir = null;
		Config.PutBoolean("reader_guidance_tip", false); // the next test's reader opens as a first-time one's
		StubServer.stop();
	}

	/** A book file of bytes on the shelf (each byte one ISO-8859-1 char). */
	private static void addBook(String fileName, byte[] content) throws Exception {
		UserRoute.addBook(fileName, new String(content, StandardCharsets.ISO_8859_1), "ISO-8859-1");
	}

	private static void waitForGuidance() {
		UserRoute.waitFor(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && ReaderGuidance.class.getName().equals(next.getComponent().getClassName());
		}, 5);
	}

	@Test
	public void aTxtAndAUmdBookOpenFromATapOnTheShelfGridTheFirstWithTheGuidance() throws Exception {
		UserRoute.addBook("三体.txt", "第一章\n三体\n", "UTF-8");
		addBook("山水集.umd", umd("山水集", "第一章 起\n山高水长。", "第一章 起"));
		UserRoute.launch();
		TextReader reader = UserRoute.openBook("三体");
		assertTrue(reader.bookView.getCurrentPageText(), reader.bookView.getCurrentPageText().contains("三体"));
		waitForGuidance();

		UserRoute.press(reader, KeyEvent.KEYCODE_BACK);
		reader = UserRoute.openBook("山水集");
		assertTrue(reader.bookView.getCurrentPageText(), reader.bookView.getCurrentPageText().contains("山高水长。"));
	}

	@Test
	public void aUmdOpenedAtItsFourthOfFiveChaptersReadsThreeFifthsOnAndStaysOnTheShelf() throws Exception {
		String text = ReaderRoute.chapters(5);
		addBook("竹影.umd", umd("竹影", text, "第1章 开始", "第2章 开始", "第3章 开始", "第4章 开始", "第5章 开始"));
		TextReader reader = ReaderRoute.open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "竹影.umd"));
		BookContentsManager contents = (BookContentsManager) ReaderRoute.openContents(reader).localActivityManager.getActivity("A");
		contents.listView.performItemClick(null, contents.listView.getHeaderViewsCount() + 3, 3);
		ReaderRoute.settle();
		// the menu, still open over the page, closes at a tap on the page's middle; the next tap opens it
		// again, its top bar showing how far on the page is
		for (int i = 0; i < 2; i++) {
			ReaderRoute.tap(reader, reader.bookView.getWidth() / 2f, reader.bookView.getHeight() / 2f);
		}
		String shown = ((TextView) reader.findViewById(R.id.reader_menu_topbar_text)).getText().toString();
		double percent = Double.parseDouble(shown.replace("%", ""));
		assertTrue(shown, percent >= 60 && percent < 70);
		UserRoute.press(reader, KeyEvent.KEYCODE_BACK);
		UserRoute.press(reader, KeyEvent.KEYCODE_BACK);
		assertTrue(reader.isFinishing());
		List<BookShelfItem> stored = new ArrayList<BookShelfItem>();
		Config.getAllBooks(new ArrayList<BookShelfItem>(), stored, null);
		assertTrue(names(stored).toString(), book(stored, "竹影") != null);
	}

	@Test
	public void anEpubBookOpensFromATapOnTheShelfListWithTheGuidance() throws Exception {
		addBook("林中路.epub", epub("林中路", "林中有路，路有尽头。"));
		Config.SystemSec.iBookshelfViewType = 0; // the list view, as the settings keep it
		UserRoute.launch();
		TextReader reader = UserRoute.openBook("林中路");
		assertTrue(reader.bookView.getCurrentPageText(), reader.bookView.getCurrentPageText().contains("林中有路"));
		waitForGuidance();
	}

	@Test
	public void aBookOpenedFromTheAddCellsFileManagerOnASlowDeviceShowsOnceItsOpeningEnds() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPaths.init();
		File folder = new File(AppPaths.storageRoot, "books");
		folder.mkdirs();
		Files.write(new File(folder, "长河.txt").toPath(), "第一章\n长河落日圆\n".getBytes(StandardCharsets.UTF_8));
		Config.FilemanSec.iLockStartDirectory = false;
		Config.FilemanSec.sLastDir = folder.getPath() + "/";
		UserRoute.launch();
		UserRoute.addBookEntry(R.id.bookstoreadd_tv); // 文件管理
		Fileman fileman = UserRoute.next(Fileman.class);
		ListView files = fileman.listView;
		files.performItemClick(files.getChildAt(files.getHeaderViewsCount() - files.getFirstVisiblePosition()), files.getHeaderViewsCount(), 0);
		UserRoute.idle(1000);
		// the reader's opening in the background outlasts the second its first redraw waits
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		TextReader reader;
		try {
			reader = UserRoute.next(TextReader.class);
		} finally {
			ShadowPausedAsyncTask.reset();
		}
		for (Runnable work : held)
			new Thread(work).start();
		Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		UserRoute.waitFor(() -> {
			reader.getWindow().getDecorView().draw(screen);
			return reader.pageReady && reader.bookSettings != null
					&& reader.bookSettings.getStatus() == android.os.AsyncTask.Status.FINISHED;
		}, 10);
		UserRoute.idle(500);
		assertTrue(reader.bookView.getCurrentPageText(), reader.bookView.getCurrentPageText().contains("长河落日圆"));
	}

	/** Holds a finger on a book's cover in the shelf grid until the shelf takes it up, then lets go there. */
	private static void longPress(String name) {
		View cell = hold(name);
		touch(MotionEvent.ACTION_UP, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
	}

	/** Puts a finger on the middle of a book's cover in the shelf grid and holds it until the shelf takes the book up; its cell. */
	private static View hold(String name) {
		BookshelfFragment shelf = BookshelfFragment.getInstance();
		int position = UserRoute.shelfPosition(name);
		shelf.shelvesView.setSelection(position); // scrolled to it
		UserRoute.idle(500);
		View cell = shelf.shelvesView.getChildAt(position - shelf.shelvesView.getFirstVisiblePosition());
		touch(MotionEvent.ACTION_DOWN, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
		return cell;
	}

	/** The held finger moves to (or lifts at) this point of the shelf grid. */
	private static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		BookshelfFragment.getInstance().shelvesView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		UserRoute.idle(1000);
	}

	@Test
	public void aBookHeldOverAnotherHighlightsItAndDroppedThereMakesAGroupOfBoth() throws Exception {
		// the test's own books database: an online book that an earlier test left on the shelf has
		// its update check answer refresh the shelf, and so clear the highlight, at any moment
		BooksDatabase.Destroy();
		UserRoute.addBook("春雨.txt", "第一章\n春雨\n", "UTF-8");
		UserRoute.addBook("秋水.txt", "第一章\n秋水\n", "UTF-8");
		UserRoute.launch();
		BookshelfFragment shelf = BookshelfFragment.getInstance();
		View other = shelf.shelvesView.getChildAt(UserRoute.shelfPosition("秋水") - shelf.shelvesView.getFirstVisiblePosition());
		hold("春雨");
		touch(MotionEvent.ACTION_MOVE, other.getLeft() + other.getWidth() / 2f, other.getTop() + other.getHeight() / 2f);
		// the other book's cover shrinks into a group's frame, its shadow gone
		assertEquals(View.VISIBLE, other.findViewById(R.id.backview).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.cover_conner).getVisibility());
		assertTrue(other.findViewById(R.id.layout_cover).getAnimation() != null);

		touch(MotionEvent.ACTION_UP, other.getLeft() + other.getWidth() / 2f, other.getTop() + other.getHeight() / 2f);
		BookShelfGroup group = null;
		for (BookShelfItem item : shelf.shelfItems)
			if (item instanceof BookShelfGroup && book(((BookShelfGroup) item).iItems, "春雨") != null)
				group = (BookShelfGroup) item;
		assertTrue(names(shelf.shelfItems).toString(), group != null && book(group.iItems, "秋水") != null);
	}

	@Test
	public void aBookDraggedOntoItsCoverZoneOpensItsCoverDialogWhoseShareGoesToABookBar() throws Exception {
		File file = UserRoute.addBook("边城.txt", "第一章\n边城\n", "UTF-8");
		UserRoute.launch();
		View cell = hold("边城");
		// up onto the 封面&分享 label over the cover
		touch(MotionEvent.ACTION_MOVE, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() * 0.3f);
		touch(MotionEvent.ACTION_UP, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() * 0.3f);
		Dialog cover = ShadowDialog.getLatestDialog();
		assertTrue(cover.isShowing());
		assertEquals(file.getPath(), ((TextView) cover.findViewById(R.id.user_input_pic_path_tv)).getText().toString());

		UserRoute.tap(cover.findViewById(R.id.user_input_fengmian_fenxiang_tv)); // 分享
		assertTrue(!cover.isShowing());
		Activity_StarShare_SelectBar bars = UserRoute.next(Activity_StarShare_SelectBar.class);
		UserRoute.signIn(bars, "青云客"); // the cloud account first
		UserRoute.waitFor(() -> bars.listView.getDataAdapter() != null, 10);
		ListAdapter list = bars.listView.getDataAdapter();
		int joined = 0;
		while (!(list.getItem(joined) instanceof BookShareMeta.MbookBarStyle_4Item
				&& ((BookShareMeta.MbookBarStyle_4Item) list.getItem(joined)).iConcerned == 1))
			joined++;
		bars.listView.performItemClick(null, joined + bars.listView.getHeaderViewsCount(), 0);
		BookBarBookSharePublish publish = UserRoute.next(BookBarBookSharePublish.class);
		BookShareMeta.MBookBarPublishArgs args = (BookShareMeta.MBookBarPublishArgs) publish.getIntent()
				.getSerializableExtra("default_intent_key");
		assertEquals(file.getPath(), args.iFilePath);
		assertEquals(((BookShareMeta.MbookBarStyle_4Item) list.getItem(joined)).iForumId, args.iForumId);
	}

	/** Taps an action of the selection bar: 0 move, 1 delete, 2 pin. */
	private static void tapBarItem(int position) {
		GridView actions = (GridView) SelectionBar.instance.rootView.findViewById(R.id.selection_grid);
		assertTrue(actions.performItemClick(actions.getChildAt(position), position, position));
		UserRoute.idle(500);
	}

	@Test
	public void aLongPressSelectsABookWhichTheBarMovesIntoANewGroupThatOpensIt() throws Exception {
		// more than three books of one's own: the store pushes none onto the shelf
		for (String name : new String[] { "三体", "红岩", "子夜", "活着" })
			UserRoute.addBook(name + ".txt", "第一章\n" + name + "\n", "UTF-8");
		UserRoute.launch();
		BookshelfFragment shelf = BookshelfFragment.getInstance();
		longPress("活着");
		assertTrue(shelf.selectMode);
		assertEquals(1, SelectionBar.getSelectedCount());
		tapBarItem(0); // 移动至
		// the picker's first cell makes a new group
		GridView groups = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.bookGroupGridView);
		groups.performItemClick(null, 0, 0);
		UserRoute.idle(1000);

		BookShelfGroup group = null;
		for (BookShelfItem item : shelf.shelfItems)
			if (item instanceof BookShelfGroup && book(((BookShelfGroup) item).iItems, "活着") != null)
				group = (BookShelfGroup) item;
		assertTrue(names(shelf.shelfItems).toString(), group != null);
		assertEquals(null, book(shelf.shelfItems, "活着"));
		assertTrue(book(shelf.shelfItems, "三体") != null);
		assertTrue(!shelf.selectMode);

		// a tap on the group opens it, where a tap on the book opens the book
		tapCell(shelf.shelfItems.indexOf(group));
		assertTrue(shelf.folderView.isShowing());
		GridView folder = shelf.folderView.getGrid();
		int position = group.iItems.indexOf(book(group.iItems, "活着"));
		assertTrue(folder.performItemClick(folder.getChildAt(position - folder.getFirstVisiblePosition()), position, position));
		UserRoute.idle(500);
		TextReader reader = UserRoute.next(TextReader.class);
		assertTrue(reader.getIntent().getParcelableExtra("openrect") != null);
	}

	@Test
	public void aBookSelectedOnTheShelfIsDeletedThroughTheBar() throws Exception {
		UserRoute.addBook("围城.txt", "第一章\n围城\n", "UTF-8");
		UserRoute.addBook("边城.txt", "第一章\n边城\n", "UTF-8");
		UserRoute.launch();
		longPress("围城");
		tapBarItem(1); // 删除
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton)); // 删除 (the record only)
		UserRoute.waitFor(() -> book(BookshelfFragment.getInstance().shelfItems, "围城") == null, 5);

		List<BookShelfItem> stored = new ArrayList<BookShelfItem>();
		Config.getAllBooks(new ArrayList<BookShelfItem>(), stored, null);
		assertEquals(null, book(stored, "围城"));
		assertTrue(book(stored, "边城") != null);
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "围城.txt").exists());
	}

	@Test
	public void aBookSelectedOnTheShelfIsPinnedToTheTopThroughTheBar() throws Exception {
		UserRoute.addBook("骆驼祥子.txt", "第一章\n骆驼祥子\n", "UTF-8");
		UserRoute.addBook("茶馆.txt", "第一章\n茶馆\n", "UTF-8");
		UserRoute.launch();
		BookshelfFragment shelf = BookshelfFragment.getInstance();
		int top = ((BookShelfAdapter) shelf.shelvesView.getAdapter()).getTopCount();
		assertTrue(UserRoute.shelfPosition("骆驼祥子") > top);
		longPress("骆驼祥子");
		tapBarItem(2); // 置顶
		assertEquals(top, UserRoute.shelfPosition("骆驼祥子"));
		List<BookShelfItem> stored = new ArrayList<BookShelfItem>();
		Config.getAllBooks(new ArrayList<BookShelfItem>(), stored, null);
		assertTrue(book(stored, "骆驼祥子").iTop > 0);
		assertEquals(0, book(stored, "茶馆").iTop);
	}

	/** Taps the shelf grid's cell at this position. */
	private static void tapCell(int position) {
		GridView cells = BookshelfFragment.getInstance().shelvesView;
		cells.setSelection(position); // scrolled to it
		UserRoute.idle(500);
		assertTrue(cells.performItemClick(cells.getChildAt(position - cells.getFirstVisiblePosition()), position, position));
		UserRoute.idle(500);
	}

	@Test
	public void theDailySignInLeadsAFreshShelfAndATapOnItOpensTheSignIn() throws Exception {
		UserRoute.launch();
		BookShelfItem first = BookshelfFragment.getInstance().shelfItems.get(0);
		assertEquals(-1, first.iFileTypeRaw);
		tapCell(0);
		Activity_SignIn signIn = UserRoute.next(Activity_SignIn.class);
		assertEquals(first.iId, signIn.getIntent().getLongExtra("default_intent_key", 0));
	}

	@Test
	public void theAddBookCellAfterTheBooksOpensTheMenuWhoseEntriesOpenTheirScreens() throws Exception {
		UserRoute.launch();
		List<BookShelfItem> items = BookshelfFragment.getInstance().shelfItems;
		assertEquals(-2, items.get(items.size() - 1).iFileTypeRaw);
		int[] entries = { R.id.localadd_tv, R.id.yunadd_tv, R.id.wifi_tv, R.id.bookstoreadd_tv };
		Class<?>[] screens = { MyBooksActivity.class, BaiduPCSFileManager_v2.class, HttpServer.class, Fileman.class };
		for (int i = 0; i < entries.length; i++) {
			tapCell(items.size() - 1);
			UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(entries[i]));
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// the books go to the shelf, no group
			assertEquals(Integer.MAX_VALUE, started.getIntExtra("default_intent_key", 0));
			// the transfer screen takes the app's fixed port, which HttpServerTest uses: it is not opened here
			if (screens[i] != HttpServer.class)
				UserRoute.next(screens[i].asSubclass(Activity.class));
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			UserRoute.closeAll(); // back on the shelf
		}
	}

	@Test
	public void theShelfSearchFindsABookByItsName() throws Exception {
		UserRoute.addBook("呐喊.txt", "第一章\n呐喊\n", "UTF-8");
		UserRoute.addBook("彷徨.txt", "第一章\n彷徨\n", "UTF-8");
		UserRoute.launch();
		UserRoute.tap(BookshelfFragment.getInstance().rightButton); // the shelf header's search button
		BookshelfSearchActivity search = UserRoute.next(BookshelfSearchActivity.class);
		UserRoute.waitFor(() -> search.searchReady, 5);
		search.searchInput.setText("呐");
		UserRoute.waitFor(() -> search.allItems.size() == 1, 5);
		assertEquals("呐喊", ((BookSearchItem) search.resultAdapter.getItem(0)).iName);
	}

	/** A UMD text book: its text, a paragraph a line, with the chapters that start at the names given. */
	static byte[] umd(String title, String text, String... chapters) throws Exception {
		text = text.replace('\n', '\u2029');
		ByteArrayOutputStream umd = new ByteArrayOutputStream(), offsets = new ByteArrayOutputStream(), names = new ByteArrayOutputStream();
		int32(umd, 0xde9a9b89);
		record(umd, 1, new byte[] { 1 });
		record(umd, 2, title.getBytes(StandardCharsets.UTF_16LE));
		int32(offsets, text.length() * 2);
		record(umd, 0x0b, offsets.toByteArray());
		offsets.reset();
		for (String chapter : chapters) {
			int32(offsets, text.indexOf(chapter) * 2);
			names.write(chapter.getBytes(StandardCharsets.UTF_16LE).length);
			names.write(chapter.getBytes(StandardCharsets.UTF_16LE));
		}
		record(umd, 0x83, new byte[4]);
		block(umd, offsets.toByteArray());
		record(umd, 0x84, new byte[4]);
		block(umd, names.toByteArray());
		Deflater deflater = new Deflater();
		deflater.setInput(text.getBytes(StandardCharsets.UTF_16LE));
		deflater.finish();
		byte[] packed = new byte[text.length() * 2 + 64];
		block(umd, Arrays.copyOf(packed, deflater.deflate(packed)));
		record(umd, 0x0c, new byte[4]);
		return umd.toByteArray();
	}

	/** An EPUB book, a file a chapter, a paragraph a line. */
	static byte[] epub(String title, String... chapters) throws Exception {
		ByteArrayOutputStream book = new ByteArrayOutputStream();
		StringBuilder items = new StringBuilder(), spine = new StringBuilder();
		try (ZipOutputStream zip = new ZipOutputStream(book)) {
			entry(zip, "mimetype", "application/epub+zip");
			entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
					+ "<rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			for (int c = 1; c <= chapters.length; c++) {
				entry(zip, "c" + c + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
						+ title + "</title></head><body><p>" + String.join("</p><p>", chapters[c - 1].trim().split("\n")) + "</p></body></html>");
				items.append("<item id=\"c" + c + "\" href=\"c" + c + ".xhtml\" media-type=\"application/xhtml+xml\"/>");
				spine.append("<itemref idref=\"c" + c + "\"/>");
			}
			entry(zip, "content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title></metadata>"
					+ "<manifest>" + items + "</manifest><spine>" + spine + "</spine></package>");
		}
		return book.toByteArray();
	}

	private static BookShelfItem book(List<BookShelfItem> items, String name) {
		for (BookShelfItem item : items)
			if (!(item instanceof BookShelfGroup) && name.equals(item.iName) && new File(item.iFileFullName).exists())
				return item;
		return null;
	}

	private static List<String> names(List<BookShelfItem> items) {
		List<String> names = new ArrayList<String>();
		for (BookShelfItem item : items)
			names.add(item.iName);
		return names;
	}
}
