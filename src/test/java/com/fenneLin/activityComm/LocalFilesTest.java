package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileList;
import com.fenneLin.filebrowser.LocalBookImporter;
import com.fenneLin.util.AppPaths;
import com.free.xsw.reader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The file manager with books of our own, and the settings backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
	private File folder;
	private File book;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPaths.init();
		folder = new File(AppPaths.storageRoot, "books");
		folder.mkdirs();
		book = new File(folder, "三体.txt");
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write("第一章\n书里的字。\n".getBytes(StandardCharsets.UTF_8));
		}
		Config.FilemanSec.iLockStartDirectory = false;
		Config.FilemanSec.sLastDir = folder.getPath() + "/";
	}

	@After
	public void tearDown() {
		UserRoute.closeAll();
		Fileman.currentDir = null;
		StubServer.stop();
	}

	/** The file manager, opened from the personal centre's 资源管理. */
	private static Fileman openFileman() throws Exception {
		UserRoute.centreItem(UserRoute.centre(), "资源管理");
		return UserRoute.next(Fileman.class);
	}

	/** The list's row for a data position (the list's own headers come first). */
	private static View row(ListView list, int position) {
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	@Test
	public void aBookRowShowsAndATapOpensItInTheReader() throws Exception {
		Fileman fileman = openFileman();
		UserRoute.idle(1000);
		View row = row(fileman.listView, 0);
		assertEquals("三体.txt", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
		assertTrue(row.getHeight() > 0 && row.getBottom() <= fileman.listView.getHeight());
		// the eight buttons under the list each show their picture
		assertEquals(8, fileman.gridView.getChildCount());
		for (int i = 0; i < 8; i++)
			assertNotNull(((ImageView) fileman.gridView.getChildAt(i).findViewById(R.id.picture_imgv)).getDrawable());
		// a volume key is left to the system
		assertFalse(fileman.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		int position = fileman.listView.getHeaderViewsCount();
		fileman.listView.performItemClick(row, position, 0);
		// the sticky header's animation runs as the list is tapped
		UserRoute.idle(1000);
		Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TextReader.class.getName(), reader.getComponent().getClassName());
		assertEquals(book.getPath(), reader.getStringExtra("filename"));
	}

	@Test
	public void theItemMenuPutsATxtAUmdAndAnEpubOnTheShelfWhereATapOpensEach() throws Exception {
		String[][] books = { { "溪山.txt", "溪山清远。" }, { "松风.umd", "松风入弦。" }, { "桃源.epub", "桃源无路。" } };
		Files.write(new File(folder, books[0][0]).toPath(), ("第一章\n" + books[0][1]).getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder, books[1][0]).toPath(), BookshelfTest.umd("松风", "第一章\n" + books[1][1], "第一章"));
		Files.write(new File(folder, books[2][0]).toPath(), BookshelfTest.epub("桃源", books[2][1]));
		// more than three books of one's own: the store pushes none onto the shelf while it is tapped
		for (String name : new String[] { "春晓", "夏夜", "秋思", "冬雪" })
			UserRoute.addBook(name + ".txt", "第一章\n" + name, "UTF-8");
		UserRoute.launch();
		UserRoute.addBookEntry(R.id.bookstoreadd_tv); // 文件管理
		Fileman fileman = UserRoute.next(Fileman.class);
		ListView list = fileman.listView;
		for (String[] book : books) {
			int i = 0;
			while (!book[0].equals(fileman.displayItems.get(i).get("name")))
				i++;
			List<TextView> entries = itemMenu(list, i);
			// delete, cut, copy, rename, open with, compress, then the book's own: add to the shelf
			assertEquals(7, entries.size());
			UserRoute.tap(entries.get(6));
		}
		UserRoute.closeAll();
		for (String[] book : books) {
			TextReader reader = UserRoute.openBook(book[0].replaceFirst("\\..*", ""));
			assertTrue(reader.bookView.getCurrentPageText(), reader.bookView.getCurrentPageText().contains(book[1]));
			UserRoute.press(reader, KeyEvent.KEYCODE_BACK);
		}
	}

	@Test
	public void aFolderHoldingAFolderCutIntoAnotherMovesWhole() throws Exception {
		File target = new File(folder, "书库");
		target.mkdirs();
		File set = new File(folder, "文集");
		for (String name : new String[] { "卷一/一.txt", "后记.txt" }) {
			File file = new File(set, name);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), ("第一章\n" + name).getBytes(StandardCharsets.UTF_8));
		}
		Fileman fileman = openFileman();
		UserRoute.idle(500);
		ListView list = fileman.listView;
		// the folder's item menu: 剪切
		int i = indexOf(fileman, "文集");
		List<TextView> entries = itemMenu(list, i);
		UserRoute.tap(entries.get(1));
		// into 书库, then the paste bar's move
		i = indexOf(fileman, "书库");
		list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, 0);
		UserRoute.idle(1000);
		UserRoute.tap(fileman.findViewById(R.id.tv_clip_move));
		UserRoute.waitFor(() -> !set.exists(), 10);
		assertTrue(new File(target, "文集/卷一/一.txt").exists());
		assertTrue(new File(target, "文集/后记.txt").exists());
	}

	private static int indexOf(Fileman fileman, String name) {
		for (int i = 0; i < fileman.displayItems.size(); i++)
			if (name.equals(fileman.displayItems.get(i).get("name")) || (name + "/").equals(fileman.displayItems.get(i).get("name")))
				return i;
		throw new AssertionError(name + " not listed");
	}

	/** The shown entries of the item menu that a long press on the list's row opens. */
	private static List<TextView> itemMenu(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), list.getHeaderViewsCount() + position, 0);
		UserRoute.idle(500);
		List<TextView> entries = new ArrayList<TextView>();
		collectShown((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listview), entries);
		return entries;
	}

	private static void collectShown(ViewGroup group, List<TextView> entries) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE)
				continue;
			if (child instanceof ViewGroup)
				collectShown((ViewGroup) child, entries);
			else if (child instanceof TextView)
				entries.add((TextView) child);
		}
	}

	/** Searches the whole storage from the file manager for the keyword, and waits for the results screen. */
	static FileSearchResult searchWholeStorage(String keyword) throws Exception {
		Fileman fileman = openFileman();
		UserRoute.idle(500);
		// the grid's second button opens the search box
		fileman.gridView.performItemClick(fileman.gridView.getChildAt(1), 1, 1);
		((EditText) fileman.inputDialog.findViewById(R.id.et_search_keyword)).setText(keyword);
		fileman.inputDialog.findViewById(R.id.search_mode_radio0).performClick();
		UserRoute.tap(fileman.inputDialog.findViewById(R.id.iv_dialog_tell_icon));
		UserRoute.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10);
		return UserRoute.next(FileSearchResult.class);
	}

	@Test
	public void aSearchOfTheWholeStorageFindsTheBooksOutsideTheFolderToo() throws Exception {
		File other = new File(AppPaths.storageRoot, "其他/围城.txt");
		other.getParentFile().mkdirs();
		other.createNewFile();
		searchWholeStorage("*.txt");
		assertTrue(FileList.foundFiles.contains(book));
		assertTrue(FileList.foundFiles.contains(other));
	}

	@Test
	public void aSearchForANameWithBracketsFindsTheBookOfThatName() throws Exception {
		File other = new File(AppPaths.storageRoot, "其他/三体(上).txt");
		other.getParentFile().mkdirs();
		other.createNewFile();
		searchWholeStorage("三体(上)");
		assertEquals(List.of(other), FileList.foundFiles);
	}

	@Test
	public void aFolderTheSearchFoundSharesTheBooksInIt() throws Exception {
		File inside = new File(AppPaths.storageRoot, "其他/文集/后记.txt");
		inside.getParentFile().mkdirs();
		inside.createNewFile();
		ListView list = searchWholeStorage("文集").listView;
		List<TextView> entries = itemMenu(list, 0);
		// delete, cut, copy, rename, show in the file manager, then share
		UserRoute.tap(entries.get(5));
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing was shared", chooser);
		assertEquals(Uri.fromFile(inside), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
		// and a tap opens it in the file manager
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		assertEquals(inside.getParent() + "/", Fileman.currentDir);
	}

	@Test
	public void unmountingTheStorageEmptiesTheOpenFileManagerOnly() throws Exception {
		Intent unmounted = new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(folder.getParentFile()));
		// with no file manager open, nobody hears it
		RuntimeEnvironment.getApplication().sendBroadcast(unmounted);
		UserRoute.idle(100);
		Fileman fileman = openFileman();
		UserRoute.idle(500);
		assertEquals(1, fileman.displayItems.size());
		RuntimeEnvironment.getApplication().sendBroadcast(unmounted);
		UserRoute.idle(100);
		assertEquals(0, fileman.displayItems.size());
	}

	@Test
	public void theSmartScanFindsOurBooksAndTheImportPutsThemOnTheShelf() throws Exception {
		// a TXT, a UMD and an EPUB in the folder the scan starts from (SystemSec.iBeginSearchPath)
		Map<String, byte[]> books = Map.of("围城.txt", "第一章\n城里的人想出去。\n".repeat(400).getBytes(StandardCharsets.UTF_8),
				"山水集.umd", BookshelfTest.umd("山水集", "第一章 起\n山高水长。", "第一章 起"), "林中路.epub", BookshelfTest.epub("林中路", "林中有路，路有尽头。"));
		MyBooksActivity myBooks = smartScan(books);
		// all the books found, imported
		UserRoute.tap(myBooks.findViewById(R.id.morebuttons_group));
		UserRoute.tap(SelectionBar.instance.rootView.findViewById(R.id.selection_select_all));
		GridView actions = (GridView) SelectionBar.instance.rootView.findViewById(R.id.selection_grid);
		actions.performItemClick(actions.getChildAt(1), 1, 1);
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cb_addinsameshelf)); // 创建同名子书架 off: onto the shelf itself
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton));
		UserRoute.waitFor(() -> books.keySet().stream().allMatch(name -> shelved(new File(Config.SystemSec.iBeginSearchPath, name))), 20);
		// each opens in the reader from a tap on the shelf
		UserRoute.press(myBooks, KeyEvent.KEYCODE_BACK);
		for (String[] book : new String[][] { { "围城", "城里的人想出去。" }, { "山水集", "山高水长。" }, { "林中路", "林中有路" } }) {
			TextReader reader = UserRoute.openBook(book[0]);
			assertTrue(reader.bookView.getCurrentPageText(), reader.bookView.getCurrentPageText().contains(book[1]));
			UserRoute.press(reader, KeyEvent.KEYCODE_BACK);
		}
	}

	@Test
	public void aFoldersImportWithItsOwnShelfSwitchedOffMakesNoShelf() throws Exception {
		File book = new File(Config.SystemSec.iBeginSearchPath, "呐喊.txt");
		MyBooksActivity myBooks = smartScan(Map.of(book.getName(), "第一章\n我在年青时候也曾经做过许多梦。\n".repeat(400).getBytes(StandardCharsets.UTF_8)));
		// the folder's heading: 导入, with 创建同名子书架 off
		UserRoute.tap(row(myBooks.bookList, 0).findViewById(R.id.header_layout));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cb_addinsameshelf));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton));
		UserRoute.waitFor(() -> shelved(book), 20);
		BooksDatabase.CursorWrapper shelf = BooksDatabase.getInstance(RuntimeEnvironment.getApplication())
				.query("SELECT id FROM BookShelves WHERE name = ?", new String[] { book.getParentFile().getName() });
		assertFalse("a shelf of the folder's name", shelf.moveToNext());
		shelf.close();
	}

	/** Books of the given contents in the scan's folder, found by the menu's scan. */
	private static MyBooksActivity smartScan(Map<String, byte[]> books) throws Exception {
		for (Map.Entry<String, byte[]> each : books.entrySet())
			try (FileOutputStream out = new FileOutputStream(new File(Config.SystemSec.iBeginSearchPath, each.getKey()))) {
				out.write(each.getValue());
			}
		UserRoute.launch();
		UserRoute.addBookEntry(R.id.localadd_tv);
		MyBooksActivity myBooks = UserRoute.next(MyBooksActivity.class);
		// once the list it opens with is loaded, the menu's smart scan
		UserRoute.waitFor(() -> LocalBookImporter.sorting != 1, 20);
		UserRoute.tap(myBooks.findViewById(R.id.menu));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.scan_label1)); // 智能扫描 关闭: small books too
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.start_bookscan));
		UserRoute.waitFor(() -> LocalBookImporter.sorting == 0 && myBooks.bookList.getDataAdapter() != null
				&& myBooks.bookList.getDataAdapter().getCount() == books.size() + 1, 20);
		return myBooks;
	}

	@Test
	public void theScanOptionsTappedChooseWhatTheScanImports() throws Exception {
		File small = new File(Config.SystemSec.iBeginSearchPath, "边城.txt");
		File large = new File(Config.SystemSec.iBeginSearchPath, "家.txt");
		MyBooksActivity myBooks = smartScan(Map.of(small.getName(), new byte[60 * 1024], large.getName(), new byte[120 * 1024]));
		UserRoute.tap(myBooks.findViewById(R.id.sortbuttons_group));
		Dialog options = ShadowDialog.getLatestDialog();
		// 100K以上 (a second tap keeps it), 全部导入, 开始扫描
		UserRoute.tap(options.findViewById(R.id.group_1_item4_tv));
		UserRoute.tap(options.findViewById(R.id.group_1_item4_tv));
		UserRoute.tap(options.findViewById(R.id.group_3_item1_tv));
		UserRoute.tap(options.findViewById(R.id.start_bookscan));
		UserRoute.waitFor(() -> shelved(large), 20);
		assertTrue(!shelved(small));
	}

	private static boolean shelved(File file) {
		for (Map<String, Object> shelfBook : Config.getAllLocalBooks())
			if (file.getPath().equals(shelfBook.get("file_fullname")))
				return true;
		return false;
	}

	private static void setDayHours(SystemSetting setting, String start, String end) {
		setting.findViewById(R.id.autoswitchdaynight).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.infoedittext1)).setText(start);
		EditText endField = (EditText) dialog.findViewById(R.id.infoedittext2);
		endField.setText(end);
		endField.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static String dayHours(SystemSetting setting) {
		return ((TextView) setting.findViewById(R.id.autoswitchdaynightskinhttp)).getText().toString();
	}

	@Test
	public void aSettingChangedAfterABackupComesBackOnRestore() throws Exception {
		// the settings of this test's app (Config keeps the preferences of the first in a static)
		Config.ClearPreferenceAll(false);
		MainSlidingActivity main = UserRoute.centre();
		UserRoute.tap(main.findViewById(R.id.main_panel_personal).findViewById(R.id.toolbar_right_btn));
		SystemSetting setting = UserRoute.next(SystemSetting.class);
		setDayHours(setting, "8", "20");
		UserRoute.tap(setting.findViewById(R.id.backconfig));
		setDayHours(setting, "10", "22");
		assertEquals("10:00 -- 22:00", dayHours(setting));

		UserRoute.tap(setting.findViewById(R.id.themesetting));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sysrestore_tv));
		// 数据恢复成功，重启软件后生效: 立即重启
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton));
		assertEquals(MainSlidingActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		SystemSetting again = Robolectric.buildActivity(SystemSetting.class).setup().get();
		assertEquals("8:00 -- 20:00", dayHours(again));
	}
}
