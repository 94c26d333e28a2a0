package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.allenia.dict.sdk.view.AlleniaPopActivity;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.pagination.TextItem;
import com.free.xsw.reader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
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
@org.robolectric.annotation.Config(shadows = { ReaderNotesTest.NoSdkSandbox.class, ReaderNotesTest.TabActivity.class, ReaderNotesTest.Surface.class })
@RunWith(RobolectricTestRunner.class)
public class ReaderNotesTest {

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
		StubServer.stop();
	}

	@Before
	public void shelfBelowTheReader() {
		StubServer.start();
		ActivityStack.getInstance().pushActivity(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/** A shelf book whose paragraphs repeat the dictionary's word 青云; the shelf's intent to open it. */
	private static Intent writeBook(String name) throws Exception {
		StringBuilder text = new StringBuilder("第1章 开始\n");
		for (int p = 0; p < 3; p++)
			text.append("　　").append("青云".repeat(300)).append('\n');
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.toString().getBytes("UTF-8"));
		}
		long id = Config.AddReadRecord(-1L, file.getAbsolutePath(), name, FileUtils.getFileTypeByPath(name), 0.0, "", null, false, false, 0, 0,
				Integer.MAX_VALUE)[2];
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextReader.class);
		intent.putExtra("uniqueid", id);
		intent.putExtra("filename", file.getAbsolutePath());
		intent.putExtra("groupid", Integer.MAX_VALUE);
		return intent;
	}

	private static void settle() {
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Opens the book the way the shelf does and turns to its second text page. */
	private static TextReader open(String name) throws Exception {
		ActivityController<TextReader> controller = Robolectric.buildActivity(TextReader.class, writeBook(name)).setup();
		opened.add(controller);
		TextReader reader = controller.get();
		for (int i = 0; i < 100 && reader.bookSettings.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle();
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		return reader;
	}

	private static void press(TextReader reader, int keyCode) {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	private static void touch(TextReader reader, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		reader.bookView.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The middle of character k of the page's first line, where the page last drew it. */
	private static float[] charAt(TextReader reader, int k) {
		TextItem line = reader.bookView.getCurrentLine();
		return new float[] { reader.bookView.fontSize + (line.positions[k] + line.positions[k + 1]) / 2, line.top + line.height / 2 };
	}

	/**
	 * A long press on character from of the page's first line that then drags the end handle
	 * (below the text) on to character to.
	 */
	private static String select(TextReader reader, int from, int to) {
		float[] down = charAt(reader, from);
		touch(reader, MotionEvent.ACTION_DOWN, down[0], down[1]);
		settle();
		float[] end = charAt(reader, to);
		float below = reader.getResources().getDrawable(R.drawable.reader_select_handle).getIntrinsicHeight();
		touch(reader, MotionEvent.ACTION_MOVE, end[0], end[1] + below);
		touch(reader, MotionEvent.ACTION_UP, end[0], end[1] + below);
		settle();
		return reader.selectedText;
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

	/** The contents screen that the reader's menu item "目录书签" opens, with its notes tab. */
	private static GroupBookContent openContents(TextReader reader) {
		for (int i = 0; i < reader.dragGrid.getAdapter().getCount(); i++)
			if (((DataMeta.ChannelItem) reader.dragGrid.getAdapter().getItem(i)).iId == 8)
				reader.dragGrid.getOnItemClickListener().onItemClick(reader.dragGrid, null, i, i);
		settle();
		Intent next = shadowOf(reader).getNextStartedActivity();
		// its tabs are activities that a LocalActivityManager starts through ActivityThread, which
		// wants the system context that Robolectric leaves unset
		org.robolectric.util.ReflectionHelpers.setField(android.app.ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
		GroupBookContent contents = Robolectric.buildActivity(GroupBookContent.class, next).setup().get();
		settle();
		return contents;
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

		Intent next = shadowOf(reader).getNextStartedActivity();
		AlleniaPopActivity popup = Robolectric.buildActivity(AlleniaPopActivity.class, next).setup().get();
		// the word, then its meaning as the dictionary server gives it
		ViewGroup page = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		page = (ViewGroup) page.getChildAt(0);
		TextView meaning = (TextView) page.getChildAt(1);
		for (int i = 0; i < 100 && meaning.getText().toString().equals("…"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("青云", ((TextView) page.getChildAt(0)).getText().toString());
		assertTrue(meaning.getText().toString(), meaning.getText().toString().contains("高空的云"));
	}
}
