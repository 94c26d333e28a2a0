package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.resstore.ResMeta;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.MyGallery;
import com.free.xsw.reader.R;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.StubServer;

/** Skins, reading fonts and reading themes (ExtraReader): listed, downloaded from the stand-in and put to use. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtraResourcesTest {

	private final boolean gestureTip = Config.GetBoolean("read_gesture_tip_v3", false);

	@Before
	public void startServer() {
		StubServer.start();
		UserRoute.forgetOldScreens();
	}

	@After
	public void closeScreens() {
		UserRoute.closeAll();
		Config.PutBoolean("read_gesture_tip_v3", gestureTip);
		StubServer.stop();
	}

	/** The resource so named in the list, once listed; a tap downloads and installs it. */
	private static ResMeta.MResInfo download(ExtraReader screen, String name, boolean byItsButton) {
		GridView grid = (GridView) screen.pageViews.get(0);
		int[] at = { -1 };
		UserRoute.waitFor(() -> {
			for (int i = 0; grid.getAdapter() != null && i < grid.getChildCount(); i++)
				if (name.equals(((ResMeta.MResInfo) grid.getAdapter().getItem(i)).title))
					at[0] = i;
			return at[0] >= 0;
		}, 20);
		ResMeta.MResInfo item = (ResMeta.MResInfo) grid.getAdapter().getItem(at[0]);
		if (byItsButton)
			UserRoute.tap(grid.getChildAt(at[0]).findViewById(R.id.action));
		else
			grid.performItemClick(grid.getChildAt(at[0]), at[0], at[0]);
		UserRoute.waitFor(() -> item.state == ResMeta.MResInfo.STATE_INSTALLED, 20);
		return item;
	}

	@Test
	public void aSkinIsListedDownloadedAndPutOn() throws Exception {
		// the skins apply from this run's files
		SkinManager.skinDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/skins/";
		MainSlidingActivity main = UserRoute.centre();
		UserRoute.tap(main.findViewById(R.id.main_panel_personal).findViewById(R.id.toolbar_left_btn));
		ExtraReader skins = UserRoute.next(ExtraReader.class);
		download(skins, "青竹", true);
		View item = ((GridView) skins.pageViews.get(0)).getChildAt(1);
		UserRoute.tap(item.findViewById(R.id.action));
		assertEquals("青竹", SkinManager.getInstance().skinName);
		assertEquals(0xff2e7d32, SkinManager.getInstance().colors[0].iValue);
		assertEquals("使用中", ((TextView) item.findViewById(R.id.action)).getText().toString());
	}

	/** The reader's menu item of this id, as its grid takes a tap. */
	private static void tapMenu(TextReader reader, int itemId) {
		for (int i = 0; i < reader.dragGrid.getAdapter().getCount(); i++)
			if (((DataMeta.ChannelItem) reader.dragGrid.getAdapter().getItem(i)).iId == itemId)
				reader.dragGrid.getOnItemClickListener().onItemClick(reader.dragGrid, null, i, i);
		UserRoute.idle(1000);
	}

	/** A touch tap on the gallery's item at this child index; the gallery then scrolls it to its middle, a frame at a time. */
	private static void tap(MyGallery gallery, int child) {
		View item = gallery.getChildAt(child);
		float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
		long now = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/**
	 * A book opened from the shelf; the theme panel's link to the resources of one kind (0x7f0704fc
	 * fonts, 0x7f0704ff themes) opens their list, where the one named is downloaded; back in the
	 * reader, the panel's gallery lists it and it is picked there, a step at a time.
	 */
	private static void downloadAndPick(int link, int gallery, String name) throws Exception {
		Config.PutBoolean("read_gesture_tip_v3", true); // the reader's gesture guide seen before
		UserRoute.addBook("青云.txt", "第一章 开始\n青云白鹤。\n", "UTF-8");
		UserRoute.launch();
		TextReader reader = UserRoute.openBook("青云");
		tapMenu(reader, 5);
		UserRoute.tap(reader.findViewById(link));
		ExtraReader resources = UserRoute.next(ExtraReader.class);
		download(resources, name, false);
		UserRoute.press(resources, KeyEvent.KEYCODE_BACK);
		shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		UserRoute.idle(1000);

		tapMenu(reader, 5);
		MyGallery list = (MyGallery) reader.findViewById(gallery);
		for (int i = 0; i < 20; i++) {
			int k = -1;
			for (int j = 0; j < list.getCount(); j++)
				if (name.equals(((Map<?, ?>) list.getAdapter().getItem(j)).get("name")))
					k = j;
			int step = Integer.signum(k - list.getSelectedPosition());
			for (int c = 0; step != 0 && c < list.getChildCount(); c++)
				if (list.getChildAt(c).getLeft() <= list.getWidth() / 2 && list.getChildAt(c).getRight() >= list.getWidth() / 2) {
					tap(list, c + step);
					break;
				}
		}
	}

	@Test
	public void aFontDownloadedFromTheReaderIsListedAndSetInIt() throws Exception {
		Config.ThemeStyleItem style = Config.ReaderSec.iCurrThemeStyle;
		String font = style.iReadFont, path = style.iFontPath;
		try {
			downloadAndPick(R.id.downfont_tv, R.id.font_listview, "时钟体");
			assertEquals("时钟体", style.iReadFont);
			assertTrue(new File(style.iFontPath).length() > 0);
		} finally {
			style.iReadFont = font;
			style.iFontPath = Config.ReaderSec.iFontName = path;
		}
	}

	@Test
	public void aThemeDownloadedFromTheReaderIsListedAndSetInIt() throws Exception {
		boolean night = Config.ReaderSec.iNightmode;
		Config.ThemeStyleItem style = Config.ReaderSec.iCurrThemeStyle;
		String theme = style.iReadBg, image = style.iImgbgPath;
		boolean useImage = style.iUseImgbg;
		int text = style.iTextColor, title = style.iTitleTextColor;
		try {
			Config.ReaderSec.iNightmode = false;
			downloadAndPick(R.id.downtheme_iv, R.id.readbg_listview, "月白宣纸");
			assertEquals("月白宣纸", style.iReadBg);
			assertTrue(new File(Config.ReaderSec.iReadBgImgPath).length() > 0);
			assertEquals(0xff3b2f1e, Config.ReaderSec.iTextColor);
		} finally {
			Config.ReaderSec.iNightmode = night;
			style.iReadBg = theme;
			style.iImgbgPath = Config.ReaderSec.iReadBgImgPath = image;
			style.iUseImgbg = Config.ReaderSec.iUseImgBg = useImage;
			style.iTextColor = Config.ReaderSec.iTextColor = text;
			style.iTitleTextColor = Config.ReaderSec.iTitleTextColor = title;
		}
	}
}
