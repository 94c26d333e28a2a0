package com.fenneLin.activityComm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The battery shown in the reader's bottom bar follows the battery broadcasts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void closeScreensAndStopServer() {
		UserRoute.closeAll();
		StubServer.stop();
	}

	/**
	 * Sends a battery broadcast with the level out of the scale. It then runs the main looper for
	 * half a second so the reader has redrawn before the page is captured.
	 */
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
		// Crops the bottom tenth of the page's left third. For an 800×1200 page that is x 0 to 266
		// and y 1080 to 1200.
		return Bitmap.createBitmap(page, 0, page.getHeight() * 9 / 10, page.getWidth() / 3, page.getHeight() / 10);
	}

	@Test
	public void aBatteryBroadcastChangesTheLevelTheReaderShows() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 200; i++)
			text.append("第").append(i).append("行，电量显示在页脚。\n");
		TextReader reader = ReaderRoute.open("battery.txt", text.toString(), "UTF-8");

		// 50 of 50 and 100 of 100 are both full and must draw alike, while 45 of 50 is ninety
		// percent and must differ. The reader has to use level over scale, not the raw level.
		battery(50, 50);
		Bitmap full = batteryCorner(reader);
		battery(45, 50);
		Bitmap ninety = batteryCorner(reader);
		assertFalse(full.sameAs(ninety));
		battery(100, 100);
		assertTrue(full.sameAs(batteryCorner(reader)));
	}
}
