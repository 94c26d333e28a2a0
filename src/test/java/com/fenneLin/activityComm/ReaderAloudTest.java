package com.fenneLin.activityComm;

import static com.fenneLin.activityComm.ReaderRoute.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.free.xsw.reader.R;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Auto-read, read-aloud, the headset's button and the reading guidance, each started from a book opened on the shelf. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@RunWith(RobolectricTestRunner.class)
public class ReaderAloudTest {

	@Before
	public void startServer() {
		// Each test gets a fresh stub server, stopped again in closeScreensAndStopServer.
		StubServer.start();
		// the app's skin, a static that earlier tests measured on another display, measures the
		// shelf's cells on this one, as the skin a new process applies does
		SkinManager.getInstance().switchSkin(SkinManager.getInstance().skinName, false);
	}

	@After
	public void closeScreensAndStopServer() {
		// Screens are closed while the stub server is still running; the server stops only after
		// them.
		UserRoute.closeAll();
		StubServer.stop();
	}

	/** Opens a book of some chapters from the shelf, past its title page. */
	private static TextReader open(String name, int chapters) throws Exception {
		// The reader starts on the book's title page; the one turn below leaves it on the text's
		// first page.
		TextReader reader = ReaderRoute.open(name, ReaderRoute.chapters(chapters), "GBK");
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		return reader;
	}

	private static void idleSeconds(int seconds) {
		// Runs every main-looper task that falls due in that many seconds of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void autoReadScrollsOnItsDialogTurnsPagesAfterTheDelayAndStopsOnExit() throws Exception {
		// The auto-read type is a static setting shared by all tests, so it is put back in the
		// finally block.
		int type = Config.ReaderSec.iAutoReadType;
		try {
			// Set to 0 so the run starts from a known type, whatever an earlier test left.
			Config.ReaderSec.iAutoReadType = 0;
			TextReader reader = open("auto.txt", 3);
			String page = reader.bookView.getCurrentPageText();
			// 自动阅读 scrolls the next page in over this one
			tapMenu(reader, 10);
			// Polled a second at a time for at most 60 seconds, so a scroll that never finishes
			// fails the test instead of hanging it.
			for (int i = 0; i < 60 && page.equals(reader.bookView.getCurrentPageText()); i++)
				idleSeconds(1);
			assertNotEquals(page, reader.bookView.getCurrentPageText());

			// its dialog (the menu key): 翻页延时 turns a page when its seconds have passed
			press(reader, KeyEvent.KEYCODE_MENU);
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.autotype3_tv).performClick();
			// Dismissed so that later key presses reach the reader, not the dialog.
			dialog.dismiss();
			page = reader.bookView.getCurrentPageText();
			// This assumes the third choice waits iAutoReadDelay[2] seconds. With a delay of 10,
			// the page still holds at 8 seconds and has turned by 11.
			idleSeconds(Config.ReaderSec.iAutoReadDelay[2] - 2);
			assertEquals(page, reader.bookView.getCurrentPageText());
			idleSeconds(3);
			assertNotEquals(page, reader.bookView.getCurrentPageText());

			// 退出自动阅读 stops it; a tap on the page then opens the menu
			press(reader, KeyEvent.KEYCODE_MENU);
			ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_leftbutton).performClick();
			settle();
			assertFalse(reader.bookView.isAnimating());
			assertEquals("退出自动阅读", ShadowToast.getTextOfLatestToast());
			page = reader.bookView.getCurrentPageText();
			// A down and an up at the centre, 50 ms apart, make one tap. Fifteen idle seconds
			// later the page must not have moved.
			float x = reader.bookView.getWidth() / 2f, y = reader.bookView.getHeight() / 2f;
			long now = SystemClock.uptimeMillis();
			reader.bookView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			reader.bookView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			idleSeconds(15);
			assertEquals(page, reader.bookView.getCurrentPageText());
		} finally {
			Config.ReaderSec.iAutoReadType = type;
		}
	}

	/** Starts reading aloud from the menu bar's 听书, the menu opened by a tap on the page's centre; the system's engine has started. */
	private static TextToSpeech readAloud(TextReader reader) {
		// Robolectric's engine reports Chinese as unavailable unless it is added here first.
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
		tap(reader, reader.bookView.getWidth() / 2f, reader.bookView.getHeight() / 2f);
		assertTrue(reader.isMenuShown);
		reader.findViewById(R.id.activity_reader_menu_bottombar_read).performClick();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The shadow engine never reports that it is ready, so its listener is called here with
		// SUCCESS.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	@Test
	public void readAloudSpeaksThePageShownThenTheNextAndStopsAtTheEnd() throws Exception {
		TextReader reader = open("aloud.txt", 2);
		// Two pages further on, so the page read aloud is not the book's first.
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		String page = reader.bookView.getVisibleText();
		TextToSpeech tts = readAloud(reader);
		// each sentence spoken, the next follows; the page's last one done, the next page is read
		for (int i = 0; i < 500 && page.equals(reader.bookView.getVisibleText()); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		String next = reader.bookView.getVisibleText();
		assertNotEquals(page, next);
		// all of the page was read: each of its sentences
		for (String sentence : page.replaceAll("[\\s　]", "").split("(?<=。)"))
			if (sentence.endsWith("。"))
				assertTrue(sentence, shadowOf(tts).getSpokenTextList().contains(sentence));
		// The latest sentence comes from the new page, so reading carried on past the turn.
		String last = shadowOf(tts).getLastSpokenText();
		assertTrue(last, next.contains(last));

		// at the book's end reading stops
		for (int i = 0; i < 5000 && !shadowOf(tts).isShutdown(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(shadowOf(tts).isShutdown());
		assertEquals("本篇朗读结束", ShadowToast.getTextOfLatestToast());
	}

	/** A press of the headset's button; the looper is left to the caller. */
	private static void headsetButton(TextReader reader) {
		// The broadcast is only queued here; it takes effect once the caller runs the looper.
		reader.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
	}

	@Test
	public void theIflytekVoiceWithNoVoiceOfItsOwnReadsWithTheSystemsAndTheHeadsetPausesResumesAndUnplugStops() throws Exception {
		TextReader reader = open("xunfei.txt", 1);
		readAloud(reader);
		// the read-aloud panel's 讯飞语音: its engine starts, has no voice to choose, and hands on to the system's
		reader.findViewById(R.id.right_label).performClick();
		// This is the instance the 讯飞 engine just created. After its init the reader creates
		// another one, the system's, which is the last instance below.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		String sentence = shadowOf(tts).getLastSpokenText();
		assertTrue(sentence, reader.bookView.getVisibleText().contains(sentence));

		headsetButton(reader);
		// The first press pauses reading, which stops the engine.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(tts).isStopped());
		int spoken = shadowOf(tts).getSpokenTextList().size();
		headsetButton(reader);
		// One task after the second press speaks exactly one more sentence, and it is the paused
		// one again.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(spoken + 1, shadowOf(tts).getSpokenTextList().size());
		assertEquals(sentence, shadowOf(tts).getLastSpokenText());

		// This is what the system sends when headphones are unplugged.
		reader.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(tts).isShutdown());
	}

	/** One press of Back closes one layer: the read-aloud panel, then read aloud (paused), then the reader. */
	@Test
	public void backHidesThePanelThenEndsAPausedReadAloudThenLeavesTheReader() throws Exception {
		TextReader reader = open("back.txt", 1);
		TextToSpeech tts = readAloud(reader);
		// Starting to read aloud closes the menu; the pause below brings the panel back.
		assertFalse(reader.isMenuShown);
		headsetButton(reader);
		settle();
		assertTrue(reader.isMenuShowing());
		press(reader, KeyEvent.KEYCODE_BACK);
		assertFalse(reader.isMenuShowing());
		// The first Back only hides the panel, so the engine must still be running.
		assertFalse(shadowOf(tts).isShutdown());
		press(reader, KeyEvent.KEYCODE_BACK);
		assertEquals("退出语音朗读", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(tts).isShutdown());
		assertFalse(reader.isFinishing());
		press(reader, KeyEvent.KEYCODE_BACK);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void theHeadsetsButtonTurnsThePageWhenNothingIsReadAloud() throws Exception {
		TextReader reader = open("button.txt", 2);
		String page = reader.bookView.getCurrentPageText();
		headsetButton(reader);
		settle();
		String next = reader.bookView.getCurrentPageText();
		assertNotEquals(page, next);
		// One page back returns to the first page, so the button turned exactly one page.
		press(reader, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(page, reader.bookView.getCurrentPageText());
	}

	@Test
	public void theGestureGuideShowsOverABookFirstOpenedAndATapClosesIt() throws Exception {
		// With the tip unset, the guide opens on top of the reader.
		Config.PutBoolean("reader_guidance_tip", false);
		UserRoute.addBook("guide.txt", ReaderRoute.chapters(1), "GBK");
		UserRoute.launch();
		UserRoute.openBook("guide");
		// Waits up to 5 seconds for the guide activity to be started.
		UserRoute.waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5);
		ReaderGuidance guide = UserRoute.next(ReaderGuidance.class);
		guide.findViewById(R.id.reader_guidance).performClick();
		assertTrue(guide.isFinishing());
		// The tip is stored as shown once the guide is closed, so it appears only the first time.
		assertTrue(Config.GetBoolean("reader_guidance_tip", false));
	}

	@Test
	public void theReadAloudTimerSetToItsShortestTimeToastsAndClosesTheReader() throws Exception {
		// Both timer settings are static and are restored in the finally block.
		boolean quit = Config.ReaderSec.iTtsIdleQuit;
		int minutes = Config.ReaderSec.iTtsIdleExitMode;
		try {
			Config.ReaderSec.iTtsIdleQuit = false;
			TextReader reader = open("timer.txt", 1);
			readAloud(reader);
			// paused with the headset's button; the read-aloud panel's 定时朗读 choices 2小时, 1小时, 30分钟,
			// 15分钟 each have room in the row beside its switch, and a tap there sets it (15分钟 last)
			headsetButton(reader);
			settle();
			LinearLayout row = reader.feedbackDialog.timerRow;
			for (int choice : new int[] { 120, 60, 30, 15 }) {
				View view = row.findViewWithTag(choice);
				// A choice squeezed to zero width could not be hit by a tap at its place.
				assertTrue(choice + " has no width", view.getWidth() > 0);
				tapAt(row, view);
				assertEquals(choice, Config.ReaderSec.iTtsIdleExitMode);
			}
			// Fifteen minutes is the last choice tapped, so the timer runs out here.
			idleSeconds(15 * 60);
			assertEquals("~朗读定时时间已到，即将退出阅读星~", ShadowToast.getTextOfLatestToast());
			// The reader closes within 3 seconds of the toast.
			idleSeconds(3);
			assertTrue(reader.isFinishing());
		} finally {
			Config.ReaderSec.iTtsIdleQuit = quit;
			Config.ReaderSec.iTtsIdleExitMode = minutes;
		}
	}

	/**
	 * A book whose pages end mid-sentence, read aloud to its end in GBK and then, after Back has
	 * left the reader, in UTF-8 opened from the shelf: each page turn drops the sentence marked on
	 * the page before (its end once fell on the shorter last line of the book and threw), and the
	 * end drops the read-aloud panel (it once stayed, so Back kept the reader open).
	 */
	@Test
	public void aBookIsReadAloudToItsEndInGbkAndUtf8AndBackThenLeavesTheReader() throws Exception {
		StringBuilder text = new StringBuilder();
		String[] names = { "山门", "松涛", "白石", "回程" };
		// Four chapters of 45 one-sentence paragraphs each. Only chapter 3's 25th paragraph also
		// carries a second sentence, so the lines are not all the same length.
		for (int c = 1; c <= 4; c++) {
			text.append("第").append(c).append("章 ").append(names[c - 1]).append("\n");
			for (int p = 1; p <= 45; p++)
				text.append("　　溪山C").append(c).append("-P").append(p).append("，采药人沿着石阶往上走，云雾在脚下翻涌。")
						.append(c == 3 && p == 25 ? "一只白鹭从溪边飞起。" : "").append("\n");
		}
		// The UTF-8 copy waits on the shelf until the second round opens it.
		UserRoute.addBook("stream-UTF-8.txt", text.toString(), "UTF-8");
		TextReader reader = ReaderRoute.open("stream-GBK.txt", text.toString(), "GBK");
		for (String charset : new String[] { "GBK", "UTF-8" }) {
			if (charset.equals("UTF-8")) {
				reader = UserRoute.openBook("stream-UTF-8");
				settle();
			}
			press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
			TextToSpeech tts = readAloud(reader);
			for (int i = 0; i < 5000 && !shadowOf(tts).isShutdown(); i++)
				shadowOf(Looper.getMainLooper()).runOneTask();
			assertTrue(shadowOf(tts).isShutdown());
			// The book's last paragraph, without its indent; hearing it shows that reading reached
			// the end.
			assertTrue(charset, shadowOf(tts).getSpokenTextList().contains("溪山C4-P45，采药人沿着石阶往上走，云雾在脚下翻涌。"));
			assertEquals("本篇朗读结束", ShadowToast.getTextOfLatestToast());
			press(reader, KeyEvent.KEYCODE_BACK);
			UserRoute.end(reader);
		}
	}
}
