package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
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
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.filebrowser.FileUtils;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Auto-read, read-aloud and the reading guidance, each started from the reader as a reader starts it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = { ReaderAloudTest.Surface.class })
@RunWith(RobolectricTestRunner.class)
public class ReaderAloudTest {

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

	private static final List<ActivityController<TextReader>> opened = new ArrayList<ActivityController<TextReader>>();

	@Before
	public void shelfBelowTheReader() {
		StubServer.start();
		ActivityStack.getInstance().pushActivity(Robolectric.buildActivity(Activity.class).setup().get());
	}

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

	private static File writeBook(String name, int chapters) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int c = 1; c <= chapters; c++) {
			text.append("第").append(c).append("章 开始\n");
			for (int p = 0; p < 40; p++)
				text.append("　　这是第").append(c).append("章的第").append(p).append("段，用来测试分页和翻页的文字内容。\n");
		}
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.toString().getBytes("GBK"));
		}
		Config.AddReadRecord(-1L, file.getAbsolutePath(), name, FileUtils.getFileTypeByPath(name), 0.0, "", null, false, false, 0, 0, Integer.MAX_VALUE);
		return file;
	}

	private static void settle() {
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Starts the reader; the book opens on a background thread once the reader is up. */
	private static ActivityController<TextReader> start(Intent intent) {
		List<Runnable> opening = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(opening::add);
		ActivityController<TextReader> controller = Robolectric.buildActivity(TextReader.class, intent).setup();
		ShadowPausedAsyncTask.overrideExecutor(null);
		opened.add(controller);
		for (Runnable task : opening)
			new Thread(task).start();
		return controller;
	}

	private static Intent intentFor(File book) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextReader.class);
		intent.putExtra("filename", book.getAbsolutePath());
		intent.putExtra("groupid", Integer.MAX_VALUE);
		return intent;
	}

	/** Opens a book as the shelf does, past its title page. */
	private static TextReader open(File book) throws Exception {
		TextReader reader = start(intentFor(book)).get();
		for (int i = 0; i < 100 && reader.bookSettings.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle();
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		return reader;
	}

	private static void press(TextReader reader, int keyCode) {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/** Taps an item of the reader's menu by its id, as the menu's grid does. */
	private static void tapMenu(TextReader reader, int itemId) {
		for (int i = 0; i < reader.dragGrid.getAdapter().getCount(); i++)
			if (((DataMeta.ChannelItem) reader.dragGrid.getAdapter().getItem(i)).iId == itemId)
				reader.dragGrid.getOnItemClickListener().onItemClick(reader.dragGrid, null, i, i);
		settle();
	}

	@Test
	public void autoReadScrollsOrTurnsOnToTheNextPageByItself() throws Exception {
		int type = Config.ReaderSec.iAutoReadType;
		try {
			// 0 scrolls the next page in over this one, 2 turns whole pages
			for (int autoReadType : new int[] { 0, 2 }) {
				Config.ReaderSec.iAutoReadType = autoReadType;
				TextReader reader = open(writeBook("auto" + autoReadType + ".txt", 3));
				String first = reader.bookView.getCurrentPageText();
				tapMenu(reader, 10);
				for (int i = 0; i < 60 && first.equals(reader.bookView.getCurrentPageText()); i++)
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				assertNotEquals(first, reader.bookView.getCurrentPageText());
				reader.bookView.stopAutoRead();
			}
		} finally {
			Config.ReaderSec.iAutoReadType = type;
		}
	}

	/** Starts reading aloud from the menu's bottom bar; the system's engine has started. */
	private static TextToSpeech readAloud(TextReader reader) {
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
		reader.findViewById(com.free.xsw.reader.R.id.activity_reader_menu_bottombar_read).performClick();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	@Test
	public void readAloudSpeaksThePageGoesOnToTheNextAndStopsAtTheEnd() throws Exception {
		TextReader reader = open(writeBook("aloud.txt", 2));
		String page = reader.bookView.getCurrentPageText();
		TextToSpeech tts = readAloud(reader);
		String first = shadowOf(tts).getLastSpokenText();
		assertTrue(first, page.startsWith(first));
		// each sentence spoken, the next follows; the page's last one done, the next page is read
		for (int i = 0; i < 500 && page.equals(reader.bookView.getCurrentPageText()); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		String next = reader.bookView.getCurrentPageText();
		assertNotEquals(page, next);
		assertTrue(shadowOf(tts).getSpokenTextList().size() > 2);
		String last = shadowOf(tts).getLastSpokenText();
		assertTrue(last, next.contains(last));

		// at the book's end reading stops
		for (int i = 0; i < 5000 && !shadowOf(tts).isShutdown(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(shadowOf(tts).isShutdown());
		assertEquals("本篇朗读结束", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theHeadsetsButtonPausesAndResumesReadingAloudAndUnpluggingItStops() throws Exception {
		TextReader reader = open(writeBook("headset.txt", 1));
		TextToSpeech tts = readAloud(reader);
		String sentence = shadowOf(tts).getLastSpokenText();
		Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		reader.sendBroadcast(button);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(tts).isStopped());
		int spoken = shadowOf(tts).getSpokenTextList().size();
		reader.sendBroadcast(button);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(spoken + 1, shadowOf(tts).getSpokenTextList().size());
		assertEquals(sentence, shadowOf(tts).getLastSpokenText());

		reader.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(tts).isShutdown());
	}

	@Test
	public void theGestureGuideShowsOverABookOpenedFromItsCoverAndATapClosesIt() throws Exception {
		File book = writeBook("guide.txt", 1);
		// the shelf hands on the cover's place and picture for the opening animation
		MyApplication.getInstance().setCachedBitmap(Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888));
		Intent intent = intentFor(book).putExtra("openrect", new Rect(10, 10, 110, 150)).putExtra("closerect", new Rect(10, 10, 110, 150));
		ActivityController<TextReader> controller = start(intent);
		// the screen draws the opening animation frame by frame
		Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 100 && shadowOf(controller.get()).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			controller.get().getWindow().getDecorView().draw(screen);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ReaderGuidance.class.getName(), next.getComponent().getClassName());
		ReaderGuidance guide = Robolectric.buildActivity(ReaderGuidance.class, next).setup().get();
		guide.findViewById(com.free.xsw.reader.R.id.reader_guidance).performClick();
		assertTrue(guide.isFinishing());
		assertTrue(Config.GetBoolean("reader_guidance_tip", false));
	}
}
