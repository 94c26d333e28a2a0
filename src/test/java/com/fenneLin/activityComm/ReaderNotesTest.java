package com.fenneLin.activityComm;

import static com.fenneLin.activityComm.ReaderRoute.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.allenia.dict.sdk.view.AlleniaPopActivity;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.views.GridViewContainer;
import com.free.xsw.reader.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** What the reader does with a selection: notes, the dictionary and sharing a passage. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ReaderNotesTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void closeScreensAndStopServer() {
		UserRoute.closeAll();
		StubServer.stop();
	}

	/** A shelf book whose paragraphs repeat the dictionary's word 青云, opened from the shelf at its second text page. */
	private static TextReader open(String name) throws Exception {
		StringBuilder text = new StringBuilder("第1章 开始\n");
		for (int p = 0; p < 3; p++)
			text.append("　　").append("青云".repeat(300)).append('\n');
		TextReader reader = ReaderRoute.open(name, text.toString(), "UTF-8");
		press(reader, android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
		press(reader, android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
		return reader;
	}

	/** The first 青云 of the page's first line. */
	private static int word(TextReader reader) {
		return reader.bookView.getCurrentLine().text.indexOf("青云");
	}

	/** Writes a note on the selection with the note menu item; the text the note's editor opened with. */
	private static String note(TextReader reader, String comment) {
		tapSelectionMenu(reader, 3);
		EditText input = (EditText) reader.mInputDialog.findViewById(R.id.inputednickname);
		String before = input.getText().toString();
		input.setText(comment);
		reader.mInputDialog.findViewById(R.id.confirm).performClick();
		settle();
		return before;
	}

	/** The notes that the contents screen's notes tab lists. */
	private static List<BookRemark> notes(TextReader reader) {
		ListAdapter list = ((BookRemarkManager) openContents(reader).localActivityManager.getActivity("C")).listView.getDataAdapter();
		List<BookRemark> notes = new ArrayList<BookRemark>();
		for (int i = 0; i < list.getCount(); i++)
			notes.add((BookRemark) ((Map<?, ?>) list.getItem(i)).get("content"));
		return notes;
	}

	/** Taps an item of the selection's menu: 复制, 搜索, 分享, 笔记, 高亮, 词典. */
	private static void tapSelectionMenu(TextReader reader, int position) {
		GridView menu = (GridView) reader.findViewById(R.id.menuGridView);
		assertTrue(menu.isShown());
		menu.performItemClick(null, position, position);
		settle();
	}

	@Test
	public void aLongPressSelectsTheCharacterUnderTheFinger() throws Exception {
		TextReader reader = open("press.txt");
		String line = reader.bookView.getCurrentLine().text;
		int k = word(reader) + 1;
		float[] at = charAt(reader, k);
		touch(reader, MotionEvent.ACTION_DOWN, at[0], at[1]);
		settle();
		touch(reader, MotionEvent.ACTION_UP, at[0], at[1]);
		settle();
		assertEquals(String.valueOf(line.charAt(k)), reader.selectedText);
	}

	@Test
	public void aLongPressSelectsAndTheNoteWrittenOnItListsInTheNotes() throws Exception {
		TextReader reader = open("note.txt");
		int k = word(reader);
		assertEquals("青云", select(reader, k, k + 1));
		note(reader, "一飞冲天");
		List<BookRemark> notes = notes(reader);
		assertEquals(1, notes.size());
		assertEquals("青云", notes.get(0).content);
		assertEquals("一飞冲天", notes.get(0).comment);
	}

	@Test
	public void aNoteOverlappingAnotherJoinsIt() throws Exception {
		TextReader reader = open("notes.txt");
		int k = word(reader);
		select(reader, k, k + 1);
		note(reader, "上");
		// the new note takes in the old one: its text, and its comment to go on from
		assertEquals("云青", select(reader, k + 1, k + 2));
		assertEquals("上", note(reader, "上下"));
		List<BookRemark> notes = notes(reader);
		assertEquals(1, notes.size());
		assertEquals("青云青", notes.get(0).content);
		assertEquals("上下", notes.get(0).comment);
	}

	@Test
	public void theNoteLeftAfterTheSelectionBarDeletesAnotherOpensAtItsOwnPage() throws Exception {
		TextReader reader = ReaderRoute.open("twonotes.txt", chapters(2), "UTF-8");
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		String first = reader.bookView.getCurrentPageText();
		select(reader, 0, 1);
		note(reader, "前");
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		String second = reader.bookView.getCurrentPageText();
		select(reader, 0, 1);
		note(reader, "后");
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);

		// on the notes page the title bar's delete checks the first row in the selection bar, whose 删除 deletes it
		GroupBookContent contents = openContents(reader);
		BookRemarkManager notes = (BookRemarkManager) contents.localActivityManager.getActivity("C");
		((com.fenneLin.views.IntereptableViewPage) contents.findViewById(R.id.viewpager)).setCurrentItem(2);
		settle();
		ListAdapter list = notes.listView.getDataAdapter();
		assertEquals(2, list.getCount());
		String kept = ((BookRemark) ((Map<?, ?>) list.getItem(1)).get("content")).comment;
		notes.getParent().findViewById(R.id.delBookContentItem).performClick();
		int row = notes.listView.getHeaderViewsCount();
		notes.listView.performItemClick(null, row, row);
		((GridView) SelectionBar.instance.rootView.findViewById(R.id.selection_grid)).performItemClick(null, 0, 0);
		settle();
		assertEquals(1, list.getCount());
		// a tap on the note left goes to the page it was written on
		notes.listView.performItemClick(null, row, row);
		settle();
		assertTrue(contents.isFinishing());
		assertEquals("前".equals(kept) ? first : second, reader.bookView.getCurrentPageText());
	}

	@Test
	public void backEndsASelectionAsANoteDoesAndThePageKeysThenTurnPages() throws Exception {
		TextReader reader = ReaderRoute.open("back.txt", chapters(2), "UTF-8");
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("第1", select(reader, 0, 1));
		press(reader, KeyEvent.KEYCODE_BACK);
		assertFalse(reader.isFinishing());
		assertEquals("", reader.bookView.getSelectedText());
		// 笔记 -> 保存 ends it too
		select(reader, 0, 1);
		note(reader, "开篇");
		assertEquals("", reader.bookView.getSelectedText());
		String page = reader.bookView.getCurrentPageText();
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertNotEquals(page, reader.bookView.getCurrentPageText());
	}

	@Test
	public void aSelectedWordIsLookedUpAndItsMeaningShows() throws Exception {
		// the dictionary SDK shows its look-up when the dictionary app is there
		PackageInfo dictApp = new PackageInfo();
		dictApp.packageName = "cn.dict.android.pro";
		dictApp.versionName = "5.3.0";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dictApp);
		TextReader reader = open("words.txt");
		int k = word(reader);
		assertEquals("青云", select(reader, k, k + 1));
		tapSelectionMenu(reader, 5);

		AlleniaPopActivity popup = UserRoute.next(AlleniaPopActivity.class);
		// the word, then its meaning as the dictionary server gives it
		ViewGroup page = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		page = (ViewGroup) page.getChildAt(0);
		TextView meaning = (TextView) page.getChildAt(1);
		UserRoute.waitFor(() -> !meaning.getText().toString().equals("…"), 5);
		assertEquals("青云", ((TextView) page.getChildAt(0)).getText().toString());
		assertTrue(meaning.getText().toString(), meaning.getText().toString().contains("高空的云"));
	}

	/** Selects the page's first 青云 and taps target of the share dialog that 分享 opens: 微博, 微信好友, 朋友圈, QQ, QQ空间. */
	private static void share(TextReader reader, int target) {
		int k = word(reader);
		select(reader, k, k + 1);
		tapSelectionMenu(reader, 2);
		GridViewContainer targets = (GridViewContainer) ((AnimatedDialog) ShadowDialog.getLatestDialog()).getContentView();
		assertEquals(5, targets.getAdapter().getCount());
		targets.performItemClick(null, target, target);
		settle();
	}

	@Test
	public void aPassageSharesToEachTargetAndWeiboPostsItOnceSignedIn() throws Exception {
		// signed in to Weibo earlier as 青云客 (user 2 of the stand-in's data): its token as the sign-in keeps it
		RuntimeEnvironment.getApplication().getSharedPreferences("com_weibo_sdk_android", 0).edit().putString("uid", "2")
				.putString("access_token", "weibo-token-2").putLong("expires_in", System.currentTimeMillis() + 3600000L).commit();
		TextReader reader = open("share.txt");
		share(reader, 0);
		UserRoute.next(WBShareActivity.class);
		UserRoute.waitFor(() -> ShadowToast.showedToast("微博分享成功"), 10);
		assertEquals("微博分享成功", ShadowToast.getTextOfLatestToast());
		String posted;
		try (InputStream in = new URL(StubServer.baseUrl() + "/2/statuses/user_timeline.json").openStream()) {
			posted = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(posted, posted.contains("青云") && posted.contains("摘自《share》") && posted.contains("\"screen_name\":\"青云客\""));

		// WeChat and QQ are not installed here: each says so
		share(reader, 1);
		assertEquals("您还没装微信或者版本太低，请安装新版本", ShadowToast.getTextOfLatestToast());
		share(reader, 2);
		assertEquals("您还没装微信或者版本太低，请安装新版本", ShadowToast.getTextOfLatestToast());
		share(reader, 3);
		assertEquals("QQ好友分享失败", ShadowToast.getTextOfLatestToast());
		share(reader, 4);
		assertEquals("QQ空间分享失败", ShadowToast.getTextOfLatestToast());
	}
}
