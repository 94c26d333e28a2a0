package com.fenneLin.activityComm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The battery shown in the reader's bottom bar follows the battery broadcasts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryTest {
	private static void battery(int level, int scale) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
		battery.putExtra(BatteryManager.EXTRA_SCALE, scale);
		RuntimeEnvironment.getApplication().sendBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The bottom bar's left slot, where the battery is drawn by default. */
	private static Bitmap batteryCorner(TextReader reader) {
		Bitmap page = reader.bookView.getFrontPageBitmap();
		return Bitmap.createBitmap(page, 0, page.getHeight() * 9 / 10, page.getWidth() / 3, page.getHeight() / 10);
	}

	@Test
	public void aBatteryBroadcastChangesTheLevelTheReaderShows() throws Exception {
		File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "battery.txt");
		try (FileOutputStream out = new FileOutputStream(book)) {
			for (int i = 0; i < 200; i++)
				out.write(("第" + i + "行，电量显示在页脚。\n").getBytes("UTF-8"));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextReader.class);
		intent.putExtra("filename", book.getAbsolutePath());
		intent.putExtra("groupid", 0);
		TextReader reader = Robolectric.buildActivity(TextReader.class, intent).setup().get();
		for (int i = 0; i < 100 && reader.bookSettings.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		battery(50, 50);
		Bitmap full = batteryCorner(reader);
		battery(45, 50);
		Bitmap ninety = batteryCorner(reader);
		assertFalse(full.sameAs(ninety));
		battery(100, 100);
		assertTrue(full.sameAs(batteryCorner(reader)));
	}
}
