package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;
import com.free.xsw.reader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The user's way through the app in tests: the launcher's activity, the main screen it reaches,
 * then the screens that taps start, each built from the intent the app started it with.
 */
public final class UserRoute {

	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private UserRoute() {
	}

	/** A book file of our own in the app's files, put on the shelf as a stored book is. */
	public static File addBook(String fileName, String text, String charset) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(charset));
		}
		Config.AddReadRecord(-1L, file.getAbsolutePath(), fileName.replaceFirst("\\.[^.]*$", ""),
				FileUtils.getFileTypeByPath(fileName), 0.0, "", null, false, false, 0, 0, Integer.MAX_VALUE);
		return file;
	}

	/**
	 * Starts the activity the manifest's launcher intent names and follows it to the main screen
	 * (the first run's wizard is behind this user).
	 */
	public static MainSlidingActivity launch() throws Exception {
		Config.PutBoolean("select_user_tags", true);
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
		idle(3000);
		return next(MainSlidingActivity.class);
	}

	/** The main screen's store tab: the launch, then a tap on the shelf's float button, which steps to it. */
	public static MainSlidingActivity storeTab() throws Exception {
		MainSlidingActivity main = launch();
		View button = main.findViewById(R.id.float_btn);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(1000);
		assertTrue("not on the store tab", main.findViewById(R.id.main_panel_backview).isShown());
		return main;
	}

	/** Builds the screen the app started last (from any activity or the application), from its intent. */
	public static <T extends Activity> T next(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		idle(1000);
		return controller.get();
	}

	/** Taps a view and lets the main looper run what the tap posted. */
	public static void tap(View view) {
		assertNotNull("no view to tap", view);
		assertTrue("the view takes no tap", view.performClick());
		idle(500);
	}

	/** Presses and releases a key on a screen. */
	public static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(500);
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper while the app's own threads work, until done or the seconds pass. */
	public static void waitFor(BooleanSupplier done, int seconds) {
		for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
			idle(100);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * Closes the screens the route opened, last first: Back, then the lifecycle. The main screen
	 * stays: the app exits its process when its last activity goes (ActivityStack.removeActivity);
	 * it only leaves the app's stack.
	 */
	public static void closeAll() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			Activity activity = opened.get(i).get();
			if (!activity.isDestroyed() && !(activity instanceof MainSlidingActivity)) {
				if (!activity.isFinishing())
					press(activity, KeyEvent.KEYCODE_BACK);
				opened.get(i).pause().stop().destroy();
			}
		}
		opened.clear();
		// the main screen leaves the app's own stack of screens, so the next launch starts afresh
		while (!ActivityStack.isReleased() && ActivityStack.getStackSize() > 0)
			ActivityStack.finishTopActivity();
		// the books' database goes with the test's files
		BooksDatabase.Destroy();
	}
}
