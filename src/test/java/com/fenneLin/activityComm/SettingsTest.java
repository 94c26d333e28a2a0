package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;
import com.free.xsw.reader.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The system settings: a setting is kept after a restart, the cover cache is cleared, a reset restarts the app with defaults. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void setUp() {
		StubServer.start();
	}

	@After
	public void tearDown() {
		UserRoute.closeAll();
		StubServer.stop();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The personal centre's 资源管理. */
	private static Fileman openFileman() throws Exception {
		UserRoute.centreItem(UserRoute.centre(), "资源管理");
		return UserRoute.next(Fileman.class);
	}

	/** The personal centre's settings button. */
	private static SystemSetting openSettings() throws Exception {
		MainSlidingActivity main = UserRoute.centre();
		UserRoute.tap(main.findViewById(R.id.main_panel_personal).findViewById(R.id.toolbar_right_btn));
		return UserRoute.next(SystemSetting.class);
	}

	private static TextView autoSwitchLabel(SystemSetting setting) {
		return (TextView) setting.findViewById(R.id.autoswitchdaynightskinhttp);
	}

	@Test
	public void dayNightHoursChangedOnSystemSettingAreKeptAfterARestart() throws Exception {
		SystemSetting setting = openSettings();
		setting.findViewById(R.id.autoswitchdaynight).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText start = (EditText) dialog.findViewById(R.id.infoedittext1);
		EditText end = (EditText) dialog.findViewById(R.id.infoedittext2);
		assertEquals("日间结束（点）", ((TextView) dialog.findViewById(R.id.untiltime)).getText().toString());
		start.setText("8");
		end.setText("20");
		end.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("8:00 -- 20:00", autoSwitchLabel(setting).getText().toString());
		UserRoute.closeAll();

		// the restart reads the configuration again, as RestartRunnable does
		Config.Parse();
		SystemSetting again = openSettings();
		assertEquals("8:00 -- 20:00", autoSwitchLabel(again).getText().toString());
	}

	@Test
	public void clearingTheCacheDeletesTheStoreCovers() throws Exception {
		File covers = new File(AppPaths.basePath + "/.iBook_tmp123/netbookcover/");
		covers.mkdirs();
		File cover = new File(covers, "1.jpg");
		cover.createNewFile();
		SystemSetting setting = openSettings();
		setting.findViewById(R.id.clearcache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton).performClick();
		for (int i = 0; i < 50 && cover.exists(); i++) {
			Thread.sleep(20);
			idle(300);
		}
		assertFalse(cover.exists());
	}

	@Test
	public void restoringTheDefaultsRestartsTheAppWithTheDefaults() throws Exception {
		Config.PutInt("syspref_start_time", 9);
		SystemSetting setting = openSettings();
		setting.findViewById(R.id.themesetting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.systodefault_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton).performClick();
		idle(500);
		assertEquals(MainSlidingActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertEquals(7, Config.GetInt("syspref_start_time", 7));
	}

	@Test
	public void showingHiddenFilesInTheFileManagerListsThemAndIsKeptAfterARestart() throws Exception {
		File folder = new File(AppPaths.basePath, "fileman");
		folder.mkdirs();
		new File(folder, "book.txt").createNewFile();
		new File(folder, ".hidden.txt").createNewFile();
		Config.FilemanSec.iHideFilesVisible = false;
		Fileman.currentDir = folder.getPath() + "/";
		Fileman fileman = openFileman();
		idle(500);
		assertFalse(fileman.fileList.files.contains(new File(folder, ".hidden.txt")));
		// the grid's last button opens the settings, each labelled with what it sets
		fileman.gridView.performItemClick(fileman.gridView.getChildAt(7), 7, 7);
		TextView showHidden = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.group_3_item1_tv);
		assertEquals("显示隐藏文件", showHidden.getText().toString());
		showHidden.performClick();
		assertTrue(fileman.fileList.files.contains(new File(folder, ".hidden.txt")));

		Config.Save();
		Config.FilemanSec.iHideFilesVisible = false;
		Config.Parse();
		assertTrue(Config.FilemanSec.iHideFilesVisible);
		Config.FilemanSec.iHideFilesVisible = false;
		Fileman.currentDir = null;
	}

	@Test
	public void aFontImportedFromTheFileManagerJoinsTheReadingFonts() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPaths.init();
		File folder = new File(AppPaths.storageRoot, "fonts");
		folder.mkdirs();
		File font = new File(folder, "楷体.ttf");
		font.createNewFile();
		Config.FilemanSec.iLockStartDirectory = false;
		Config.FilemanSec.sLastDir = folder.getPath() + "/";
		Fileman fileman = openFileman();
		idle(500);
		assertEquals(1, fileman.displayItems.size());
		// a long press opens the item menu; its "import as a reading font" entry is op 11
		new FilemanItemLongClickListener(fileman).onItemLongClick(null, null, 0, 0);
		new FileMenuCallback(fileman).onPositionSelected(11);
		boolean added = false;
		for (java.util.Map<String, Object> ttf : Config.GetReadTtfs())
			added |= "楷体".equals(ttf.get("name")) && font.getPath().equals(ttf.get("path"));
		assertTrue(added);
		Fileman.currentDir = null;
	}

	@Test
	public void theScreenAnimationPickedFromTheListIsKeptAfterARestart() throws Exception {
		SystemSetting setting = openSettings();
		// the list reports its third row, 淡入淡出
		setting.listListener.onIndexChanged(setting.listSetupView, 2);
		UserRoute.closeAll();
		Config.SystemSec.iActivityAnimStyle = 1;
		Config.Parse();
		SystemSetting again = openSettings();
		assertEquals("淡入淡出", ((TextView) again.listSetupView.findViewById(R.id.selectedName)).getText().toString());
		Config.SetActivityAnimStyle(1);
	}

	private static void touch(View view, int action, float x, float y, long at) {
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, action, x, y, 0));
	}

	/** Drags the list up a little at a time (no fling) until the row shows whole in it. */
	private static void dragTo(View list, View row) {
		Rect seen = new Rect();
		for (int i = 0; i < 20 && !(row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight()); i++) {
			long t = SystemClock.uptimeMillis();
			touch(list, MotionEvent.ACTION_DOWN, 100, 300, t);
			touch(list, MotionEvent.ACTION_MOVE, 100, 250, t + 10);
			touch(list, MotionEvent.ACTION_MOVE, 100, 200, t + 20);
			touch(list, MotionEvent.ACTION_MOVE, 100, 200, t + 400);
			touch(list, MotionEvent.ACTION_UP, 100, 200, t + 500);
			idle(300);
		}
		assertTrue(row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight());
	}

	/** Draws the screen a few times, so that the animations it started run their frames. */
	private static void frames(ReaderSetting setting) {
		Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		View decor = setting.getWindow().getDecorView();
		for (int i = 0; i < 10; i++) {
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(screen);
			idle(50);
		}
	}

	/**
	 * A tap on a bar row opens its bar, a tap on the bar at this part of its width sets it, a tap on
	 * the row closes it; returns the minutes the bar was set to.
	 */
	static int slide(ReaderSetting setting, View row, float part) {
		UserRoute.tap(row);
		frames(setting);
		SeekBar bar = (SeekBar) row.findViewById(R.id.seek_bar);
		assertTrue(bar.isShown());
		tapBarAt(bar, part);
		UserRoute.tap(row);
		frames(setting);
		return bar.getProgress();
	}

	/** A tap on the bar at this part of its width, let go at once. */
	private static void tapBarAt(SeekBar bar, float part) {
		float x = bar.getPaddingLeft() + part * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long t = SystemClock.uptimeMillis();
		touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, t);
		touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, t + 50);
		idle(300);
	}

	/** The side menu's 设置. */
	static ReaderSetting openReaderSettings() throws Exception {
		MainSlidingActivity main = UserRoute.launch();
		UserRoute.tap(main.findViewById(R.id.toolbar_left_iv));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.settingImg));
		return UserRoute.next(ReaderSetting.class);
	}

	@Test
	public void theIdleExitBarSpansItsRowAndItsMiddlePicksHalfItsRangeKeptOnReopening() throws Exception {
		int idleExit = Config.ReaderSec.iIdleExitMode;
		try {
			ReaderSetting setting = openReaderSettings();
			dragTo(setting.scrollView, setting.idleExitSeekBar);
			assertEquals(15, slide(setting, setting.idleExitSeekBar, 0.5f), 1);
			UserRoute.press(setting, KeyEvent.KEYCODE_BACK);
			UserRoute.end(setting);

			setting = openReaderSettings();
			View row = setting.idleExitSeekBar;
			dragTo(setting.scrollView, row);
			UserRoute.tap(row);
			frames(setting);
			SeekBar bar = (SeekBar) row.findViewById(R.id.seek_bar);
			assertTrue(bar.getWidth() + " of " + row.getWidth(), bar.getWidth() > row.getWidth() * 9 / 10);
			assertEquals(15, bar.getProgress(), 1);
			// a value set and let go is kept, though the bar is left open when the screen closes
			tapBarAt(bar, 0.2f);
			int set = bar.getProgress();
			UserRoute.press(setting, KeyEvent.KEYCODE_BACK);
			UserRoute.end(setting);
			assertEquals(set, Config.ReaderSec.iIdleExitMode);
		} finally {
			Config.ReaderSec.iIdleExitMode = idleExit;
		}
	}

	@Test
	public void theReaderSettingsBelowTheScreensFootAreReachedChangedAndKeptAfterARestart() throws Exception {
		int idleExit = Config.ReaderSec.iIdleExitMode, lightOn = Config.ReaderSec.iLightOnTime,
				volume = Config.ReaderSec.iVolumePageAction, anim = Config.ReaderSec.iClickOverPageAnimType;
		try {
			// the side menu's 设置
			MainSlidingActivity main = UserRoute.launch();
			UserRoute.tap(main.findViewById(R.id.toolbar_left_iv));
			UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.settingImg));
			ReaderSetting setting = UserRoute.next(ReaderSetting.class);
			assertFalse(setting.pageAnimList.getGlobalVisibleRect(new Rect()));

			dragTo(setting.scrollView, setting.idleExitSeekBar);
			int minutes = slide(setting, setting.idleExitSeekBar, 0.5f);
			assertTrue(minutes > 0);
			dragTo(setting.scrollView, setting.lightOnSeekBar);
			int light = slide(setting, setting.lightOnSeekBar, 0.8f);
			assertTrue(light > 5);
			dragTo(setting.scrollView, setting.volumeKeyChoice);
			UserRoute.tap(setting.volumeKeyChoice);
			dragTo(setting.scrollView, setting.pageAnimList);
			// its grid's 平移, reported when the row's animation has run its frames
			AdapterView<?> anims = (AdapterView<?>) setting.pageAnimList.findViewById(R.id.grid_view);
			anims.performItemClick(anims.getChildAt(3), 3, 3);
			frames(setting);
			UserRoute.press(setting, KeyEvent.KEYCODE_BACK);
			UserRoute.end(setting);

			Config.ReaderSec.iIdleExitMode = 0;
			Config.ReaderSec.iLightOnTime = 5;
			Config.ReaderSec.iVolumePageAction = 1;
			Config.ReaderSec.iClickOverPageAnimType = 6;
			Config.Parse();
			assertEquals(minutes, Config.ReaderSec.iIdleExitMode);
			assertEquals(light, Config.ReaderSec.iLightOnTime);
			assertEquals(volume == 2 ? 1 : 2, Config.ReaderSec.iVolumePageAction);
			assertEquals(2, Config.ReaderSec.iClickOverPageAnimType);
		} finally {
			Config.ReaderSec.iIdleExitMode = idleExit;
			Config.ReaderSec.iLightOnTime = lightOn;
			Config.ReaderSec.iVolumePageAction = volume;
			Config.ReaderSec.iClickOverPageAnimType = anim;
		}
	}
}
