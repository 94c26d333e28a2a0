package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

	@Before
	public void shelfBelowTheReader() {
		// the app ends when its last screen closes
		ActivityStack.getInstance().pushActivity(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/** The shelf's books: file, id. */
	private static final Map<File, Long> shelf = new java.util.HashMap<File, Long>();

	private static File writeBook(String name, String text, String charset) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(charset));
		}
		// imported to the shelf's default group
		shelf.put(file, Config.AddReadRecord(-1L, file.getAbsolutePath(), name, FileUtils.getFileTypeByPath(name), 0.0, "", null, false, false, 0, 0,
				Integer.MAX_VALUE)[2]);
		return file;
	}

	private static String chapters(int count) {
		StringBuilder text = new StringBuilder();
		for (int c = 1; c <= count; c++) {
			text.append("第").append(c).append("章 开始\n");
			for (int p = 0; p < 40; p++)
				text.append("　　这是第").append(c).append("章的第").append(p).append("段，用来测试分页和翻页的文字内容。\n");
		}
		return text.toString();
	}

	private static void settle() {
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Opens a book of the shelf the way the shelf does: its id, file and group (none) in the extras. */
	private static ActivityController<TextReader> open(File book) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextReader.class);
		intent.putExtra("uniqueid", shelf.get(book));
		intent.putExtra("filename", book.getAbsolutePath());
		intent.putExtra("groupid", Integer.MAX_VALUE);
		ActivityController<TextReader> controller = Robolectric.buildActivity(TextReader.class, intent).setup();
		TextReader reader = controller.get();
		for (int i = 0; i < 100 && reader.bookSettings.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle();
		return controller;
	}

	private static void press(TextReader reader, int keyCode) {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	@Test
	public void aTxtBookOpensPagesForwardAndBackAndReopensAtTheSavedPage() throws Exception {
		File book = writeBook("book.txt", chapters(3), "GBK");
		ActivityController<TextReader> controller = open(book);
		TextReader reader = controller.get();
		String first = reader.bookView.getCurrentPageText();
		assertTrue(first, first.startsWith("第1章 开始"));

		// the book's first screen is its title page; the first turn shows the text's first page
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(first, reader.bookView.getCurrentPageText());
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		String second = reader.bookView.getCurrentPageText();
		assertNotEquals(first, second);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		String third = reader.bookView.getCurrentPageText();
		press(reader, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(second, reader.bookView.getCurrentPageText());
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(third, reader.bookView.getCurrentPageText());

		press(reader, KeyEvent.KEYCODE_BACK);
		assertTrue(reader.isFinishing());
		controller.pause().stop().destroy();
		reader = open(book).get();
		assertEquals(third, reader.bookView.getCurrentPageText());
	}
}
