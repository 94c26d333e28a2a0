package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.views.MyGallery;
import com.free.xsw.reader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;

import stubserver.StubServer;

/** The reader's side screens: its settings, the colour picker, the read-aloud settings and the list of notes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = { ReaderScreensTest.Surface.class })
@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {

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

	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void shelfBelowTheReader() {
		StubServer.start();
		ActivityStack.getInstance().pushActivity(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@After
	public void closeScreensAndStopServer() {
		for (int i = opened.size() - 1; i >= 0; i--)
			if (!opened.get(i).get().isDestroyed()) {
				if (!opened.get(i).get().isFinishing())
					press(opened.get(i).get(), KeyEvent.KEYCODE_BACK);
				opened.get(i).pause().stop().destroy();
			}
		opened.clear();
		StubServer.stop();
	}

	/** A shelf book of numbered sentences; the shelf's intent to open it. */
	private static Intent writeBook(String name) throws Exception {
		StringBuilder text = new StringBuilder("第1章 开始\n");
		for (int p = 0; p < 3; p++) {
			text.append("　　");
			for (int s = 0; s < 100; s++)
				text.append("青云白鹤").append(p * 100 + s).append('。');
			text.append('\n');
		}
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

	/** Starts the screen that the activity asked for last, above it. */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		settle();
		return controller;
	}

	private static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/** Taps an item of the reader's menu by its id, as the menu's grid does. */
	private static void tapMenu(TextReader reader, int itemId) {
		for (int i = 0; i < reader.dragGrid.getAdapter().getCount(); i++)
			if (((DataMeta.ChannelItem) reader.dragGrid.getAdapter().getItem(i)).iId == itemId)
				reader.dragGrid.getOnItemClickListener().onItemClick(reader.dragGrid, null, i, i);
		settle();
	}

	/** A tap on the view; a gallery then scrolls the tapped item to its middle, a frame at a time. */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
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

	/** A long press on character from of the page's first line that drags the end handle on to character to. */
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

	/** Writes a note on the selection with the selection menu's 笔记. */
	private static void note(TextReader reader, String comment) {
		GridView menu = (GridView) reader.findViewById(R.id.menuGridView);
		menu.performItemClick(null, 3, 3);
		settle();
		((EditText) reader.mInputDialog.findViewById(R.id.inputednickname)).setText(comment);
		reader.mInputDialog.findViewById(R.id.confirm).performClick();
		settle();
	}

	@Test
	public void theVolumeKeysTurnPagesOnceTheReadersSettingsSaySo() throws Exception {
		int action = Config.ReaderSec.iVolumePageAction;
		try {
			Config.ReaderSec.iVolumePageAction = 1;
			TextReader reader = open("volume.txt");
			String page = reader.bookView.getCurrentPageText();
			press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
			assertEquals(page, reader.bookView.getCurrentPageText());

			// the menu's 阅读偏好, its 更多, then the screen's 音量键翻页
			tapMenu(reader, 6);
			reader.mPageListener.rootView.findViewWithTag(50).performClick();
			settle();
			ActivityController<ReaderSetting> settings = next(reader, ReaderSetting.class);
			settings.get().volumeKeyChoice.performClick();
			settle();
			press(settings.get(), KeyEvent.KEYCODE_BACK);
			assertTrue(settings.get().isFinishing());
			settings.pause().stop().destroy();
			Config.ReaderSec.iVolumePageAction = 1;
			Config.Parse();
			assertEquals(2, Config.ReaderSec.iVolumePageAction);

			press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
			assertNotEquals(page, reader.bookView.getCurrentPageText());
			press(reader, KeyEvent.KEYCODE_VOLUME_UP);
			assertEquals(page, reader.bookView.getCurrentPageText());
		} finally {
			Config.ReaderSec.iVolumePageAction = action;
		}
	}

	@Test
	public void aTextColourPickedShowsOnThePageAndIsKeptInTheTheme() throws Exception {
		boolean night = Config.ReaderSec.iNightmode;
		int colour = Config.ReaderSec.iTextColor;
		try {
			Config.ReaderSec.iNightmode = false;
			TextReader reader = open("colour.txt");
			// the menu's 主题排版: its last theme, picked and then tapped again, opens the picker
			tapMenu(reader, 5);
			MyGallery themes = (MyGallery) reader.findViewById(0x7f070500);
			for (int i = 0; i < 20 && themes.getSelectedPosition() < themes.getCount() - 1; i++) {
				View right = themes.getChildAt(themes.getChildCount() - 1);
				tap(themes, (right.getLeft() + right.getRight()) / 2f, (right.getTop() + right.getBottom()) / 2f);
			}
			tap(themes, themes.getWidth() / 2f, themes.getHeight() / 2f);
			ActivityController<ColorPicker> picker = next(reader, ColorPicker.class);
			picker.get().redEdit.setText("18");
			picker.get().greenEdit.setText("52");
			picker.get().blueEdit.setText("86");
			settle();
			assertEquals(0xff123456, reader.bookView.getPageBgColor());
			picker.get().findViewById(R.id.applyBtn).performClick();
			assertTrue(picker.get().isFinishing());
			picker.pause().stop().destroy();
			assertEquals(0xff123456, Config.ReaderSec.iTextColor);
			assertEquals(0xff123456, Config.ReaderSec.iCurrThemeStyle.iTextColor);
		} finally {
			Config.ReaderSec.iNightmode = night;
			Config.ReaderSec.iTextColor = colour;
		}
	}

	@Test
	public void readingAloudGoesOnWhenTheHeadsetIsUnpluggedOnceItsSettingsSaySo() throws Exception {
		boolean stop = Config.ReaderSec.iTtsAutoStopWhenUnplug;
		try {
			Config.ReaderSec.iTtsAutoStopWhenUnplug = true;
			TextReader reader = open("unplug.txt");
			ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
			reader.findViewById(R.id.activity_reader_menu_bottombar_read).performClick();
			TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
			shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

			// paused with the headset's button, the read-aloud panel's settings, then the screen's 拔出耳机停止朗读
			reader.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
					new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
			shadowOf(Looper.getMainLooper()).idle();
			reader.findViewById(R.id.tts_settings).performClick();
			ActivityController<SpeechSetting> settings = next(reader, SpeechSetting.class);
			settings.get().stopOnUnplugChoice.performClick();
			settle();
			press(settings.get(), KeyEvent.KEYCODE_BACK);
			assertTrue(settings.get().isFinishing());
			settings.pause().stop().destroy();
			Config.ReaderSec.iTtsAutoStopWhenUnplug = true;
			Config.Parse();
			assertFalse(Config.ReaderSec.iTtsAutoStopWhenUnplug);

			reader.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(shadowOf(tts).isShutdown());
		} finally {
			Config.ReaderSec.iTtsAutoStopWhenUnplug = stop;
		}
	}

	@Test
	public void aNoteMadeInTheReaderListsInMyNotes() throws Exception {
		TextReader reader = open("remark.txt");
		int k = reader.bookView.getCurrentLine().text.indexOf("白鹤");
		assertEquals("白鹤", select(reader, k, k + 1));
		note(reader, "一鸣惊人");

		// 我的笔记, as the personal centre opens it
		ActivityController<MyBookRemark> controller = Robolectric.buildActivity(MyBookRemark.class).setup();
		opened.add(controller);
		settle();
		BookRemarkFragment notes = (BookRemarkFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content_fl);
		android.widget.ExpandableListAdapter list = notes.remarkListView.getExpandableListAdapter();
		List<String> listed = new ArrayList<String>();
		for (int g = 0; g < list.getGroupCount(); g++)
			for (int c = 0; c < list.getChildrenCount(g); c++)
				listed.add(((BookRemark) list.getChild(g, c)).content + ":" + ((BookRemark) list.getChild(g, c)).comment);
		assertTrue(listed.toString(), listed.contains("白鹤:一鸣惊人"));
	}
}
