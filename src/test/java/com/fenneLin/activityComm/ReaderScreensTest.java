package com.fenneLin.activityComm;

import static com.fenneLin.activityComm.ReaderRoute.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.views.MyGallery;
import com.free.xsw.reader.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The reader's side screens: its settings, the colour picker, the read-aloud settings and the list of notes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void closeScreensAndStopServer() {
		UserRoute.closeAll();
		StubServer.stop();
	}

	/** A shelf book of numbered sentences, opened from the shelf at its second text page. */
	private static TextReader open(String name) throws Exception {
		StringBuilder text = new StringBuilder("第1章 开始\n");
		for (int p = 0; p < 3; p++) {
			text.append("　　");
			for (int s = 0; s < 100; s++)
				text.append("青云白鹤").append(p * 100 + s).append('。');
			text.append('\n');
		}
		TextReader reader = ReaderRoute.open(name, text.toString(), "UTF-8");
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		return reader;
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
			ReaderSetting settings = UserRoute.next(ReaderSetting.class);
			settings.volumeKeyChoice.performClick();
			settle();
			press(settings, KeyEvent.KEYCODE_BACK);
			UserRoute.end(settings);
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
			MyGallery themes = (MyGallery) reader.findViewById(R.id.readbg_listview);
			for (int i = 0; i < 20 && themes.getSelectedPosition() < themes.getCount() - 1; i++)
				tapAt(themes, themes.getChildAt(themes.getChildCount() - 1));
			tapAt(themes, themes.getSelectedView());
			ColorPicker picker = UserRoute.next(ColorPicker.class);
			picker.redEdit.setText("18");
			picker.greenEdit.setText("52");
			picker.blueEdit.setText("86");
			settle();
			assertEquals(0xff123456, reader.bookView.getPageBgColor());
			assertEquals("应用", ((TextView) picker.findViewById(R.id.applyBtn)).getText().toString());
			picker.findViewById(R.id.applyBtn).performClick();
			UserRoute.end(picker);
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
			SpeechSetting settings = UserRoute.next(SpeechSetting.class);
			settings.stopOnUnplugChoice.performClick();
			settle();
			press(settings, KeyEvent.KEYCODE_BACK);
			UserRoute.end(settings);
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

		// back on the main screen, its personal centre's 我的笔记
		press(reader, KeyEvent.KEYCODE_BACK);
		press(reader, KeyEvent.KEYCODE_BACK);
		UserRoute.centreItem(UserRoute.centre(), "我的笔记");
		MyBookRemark remarks = UserRoute.next(MyBookRemark.class);
		settle();
		BookRemarkFragment notes = (BookRemarkFragment) remarks.getSupportFragmentManager().findFragmentById(R.id.content_fl);
		android.widget.ExpandableListAdapter list = notes.remarkListView.getExpandableListAdapter();
		List<String> listed = new ArrayList<String>();
		for (int g = 0; g < list.getGroupCount(); g++)
			for (int c = 0; c < list.getChildrenCount(g); c++)
				listed.add(((BookRemark) list.getChild(g, c)).content + ":" + ((BookRemark) list.getChild(g, c)).comment);
		assertTrue(listed.toString(), listed.contains("白鹤:一鸣惊人"));
	}

	@Test
	public void aPagesLastLineEndsInsideTheTextArea() throws Exception {
		StringBuilder text = new StringBuilder("第1章 开始\n");
		for (int p = 0; p < 60; p++)
			text.append("　　短段").append(p).append(p % 2 == 0 ? "，一两行的话。再多写一些字让它变成两行。\n" : "，一两行的话。\n");
		TextReader reader = ReaderRoute.open("short.txt", text.toString(), "UTF-8");
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		TextItem last = reader.bookView.getLastVisibleLine();
		int bottomBar = ReflectionHelpers.getField(reader.bookView, "bottomBarHeight");
		assertTrue(last.top + last.height + " px", Math.round(last.top + last.height) <= reader.bookView.viewHeight - reader.bookView.bottomPadding - bottomBar);
	}

	@Test
	public void theIdleExitSetToItsShortestTimeToastsAndClosesTheReader() throws Exception {
		int idleExit = Config.ReaderSec.iIdleExitMode;
		try {
			// the side menu's 设置: 阅读空闲退出's row opens its bar, set to 1 minute; a tap on the row closes it
			ReaderSetting setting = SettingsTest.openReaderSettings();
			assertEquals(1, SettingsTest.slide(setting, setting.idleExitSeekBar, 1f / 30));
			press(setting, KeyEvent.KEYCODE_BACK);
			UserRoute.end(setting);
			assertEquals(1, Config.ReaderSec.iIdleExitMode);

			// a book left a minute untouched
			TextReader reader = open("idle.txt");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			assertEquals("~阅读空闲时间已到，即将退出阅读星~", ShadowToast.getTextOfLatestToast());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			assertTrue(reader.isFinishing());
		} finally {
			Config.ReaderSec.iIdleExitMode = idleExit;
		}
	}

	@Test
	public void aMenuItemTappedInTheMenusEditingModeMovesOrToastsThatTheBarIsFull() throws Exception {
		TextReader reader = open("menuedit.txt");
		// a tap on the page's middle opens the menu; a long press on a top item, dragged a little and let go, edits it
		tap(reader, reader.bookView.getWidth() / 2f, reader.bookView.getHeight() / 2f);
		View first = reader.dragGrid.getChildAt(0);
		float x = (first.getLeft() + first.getRight()) / 2f, y = (first.getTop() + first.getBottom()) / 2f;
		long t = SystemClock.uptimeMillis();
		reader.dragGrid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		reader.dragGrid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, x + 5, y, 0));
		reader.dragGrid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x + 5, y, 0));
		settle();

		// a bottom item tapped moves to the top grid
		int top = reader.dragGrid.getAdapter().getCount(), bottom = reader.bottomMenuGrid.getAdapter().getCount();
		Object moved = reader.bottomMenuGrid.getAdapter().getItem(0);
		tapAt(reader.bottomMenuGrid, reader.bottomMenuGrid.getChildAt(0));
		settle();
		assertEquals(top + 1, reader.dragGrid.getAdapter().getCount());
		assertEquals(bottom - 1, reader.bottomMenuGrid.getAdapter().getCount());
		assertEquals(moved, reader.dragGrid.getAdapter().getItem(top));

		// top items tapped fill the bottom grid's row; one more shows that it is full
		for (int i = 0; i < 4 && reader.bottomMenuGrid.getAdapter().getCount() < reader.bottomMenuGrid.getColumnCount(); i++) {
			tapAt(reader.dragGrid, reader.dragGrid.getChildAt(0));
			settle();
		}
		tapAt(reader.dragGrid, reader.dragGrid.getChildAt(0));
		settle();
		android.view.ViewGroup toast = (android.view.ViewGroup) ShadowToast.getLatestToast().getView();
		assertEquals("顶部菜单栏已满", ((TextView) toast.getChildAt(0)).getText().toString());
	}
}
