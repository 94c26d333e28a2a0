package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.filebrowser.FileUtils;
import com.free.xsw.reader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The shelf's jobs, each through the screens and helpers the user's taps reach. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookshelfTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		addBook("三体");
		addBook("活着");
	}

	@After
	public void tearDown() {
		UserRoute.closeAll();
		Config.SystemSec.iBookshelfViewType = 1;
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
		addBook("山水集.umd", umd("山水集", "第一章 起", "山高水长。"));
		UserRoute.launch();
		TextReader reader = UserRoute.openBook("三体");
		assertTrue(reader.bookView.getCurrentPageText(), reader.bookView.getCurrentPageText().contains("三体"));
		waitForGuidance();

		UserRoute.press(reader, KeyEvent.KEYCODE_BACK);
		reader = UserRoute.openBook("山水集");
		assertTrue(reader.bookView.getCurrentPageText(), reader.bookView.getCurrentPageText().contains("山高水长。"));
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

	private static void int32(ByteArrayOutputStream out, int v) {
		for (int i = 0; i < 4; i++)
			out.write(v >> (8 * i));
	}

	private static void umdRecord(ByteArrayOutputStream out, int id, byte[] data) {
		out.write('#');
		out.write(id);
		out.write(id >> 8);
		out.write(0);
		out.write(data.length + 5);
		out.write(data, 0, data.length);
	}

	private static void umdBlock(ByteArrayOutputStream out, byte[] data) {
		out.write('$');
		int32(out, 0);
		int32(out, data.length + 9);
		out.write(data, 0, data.length);
	}

	/** A UMD text book of one chapter. */
	private static byte[] umd(String title, String chapter, String body) throws Exception {
		String text = chapter + "\u2029" + body;
		ByteArrayOutputStream umd = new ByteArrayOutputStream();
		int32(umd, 0xde9a9b89);
		umdRecord(umd, 1, new byte[] { 1 });
		umdRecord(umd, 2, title.getBytes(StandardCharsets.UTF_16LE));
		ByteArrayOutputStream length = new ByteArrayOutputStream();
		int32(length, text.length() * 2);
		umdRecord(umd, 0x0b, length.toByteArray());
		umdRecord(umd, 0x83, new byte[4]);
		umdBlock(umd, new byte[4]);
		ByteArrayOutputStream names = new ByteArrayOutputStream();
		names.write(chapter.getBytes(StandardCharsets.UTF_16LE).length);
		names.write(chapter.getBytes(StandardCharsets.UTF_16LE));
		umdRecord(umd, 0x84, new byte[4]);
		umdBlock(umd, names.toByteArray());
		Deflater deflater = new Deflater();
		deflater.setInput(text.getBytes(StandardCharsets.UTF_16LE));
		deflater.finish();
		byte[] packed = new byte[1024];
		umdBlock(umd, Arrays.copyOf(packed, deflater.deflate(packed)));
		umdRecord(umd, 0x0c, new byte[4]);
		return umd.toByteArray();
	}

	private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	/** An EPUB book of one chapter. */
	private static byte[] epub(String title, String body) throws Exception {
		ByteArrayOutputStream book = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(book)) {
			entry(zip, "mimetype", "application/epub+zip");
			entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
					+ "<rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			entry(zip, "content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title></metadata>"
					+ "<manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
					+ "<spine><itemref idref=\"c1\"/></spine></package>");
			entry(zip, "c1.xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
					+ title + "</title></head><body><p>" + body + "</p></body></html>");
		}
		return book.toByteArray();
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
