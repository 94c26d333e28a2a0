package com.fenneLin.activityComm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.pagination.TextItem;
import com.free.xsw.reader.R;

import java.io.File;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The reader tests' way in: a book of our own put on the shelf, opened by a tap on the shelf, and
 * the taps, keys and touches a reader makes on the page and its menus.
 */
final class ReaderRoute {

	/**
	 * Static helpers only; never instantiated.
	 */
	private ReaderRoute() {
	}

	/** A surface that can be drawn on: its canvas draws into a bitmap of the view's size. */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		@RealObject
		SurfaceView view;
		/**
		 * One holder per view, so getHolder and getFakeSurfaceHolder always return the same
		 * object.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Before layout the view's width is 0, and a bitmap cannot be created at that
				// size. Null is returned then, as for a surface not yet ready.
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

	/** ActivityThread asks it when a LocalActivityManager starts a tab's activity; Robolectric has no answer. */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class NoSdkSandbox extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			// Any non-null name lets ActivityThread go on starting the tab's activity.
			return "com.android.sdksandbox";
		}
	}

	/** A tab's activity knows the activity that holds it (Robolectric answers only its own setParent). */
	@Implements(Activity.class)
	public static class TabActivity extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			// Reads the parent field directly, so a tab's activity gets the group activity that
			// holds it.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	/** A book of numbered paragraphs in chapters (第1章 开始, ...). */
	static String chapters(int count) {
		StringBuilder text = new StringBuilder();
		for (int c = 1; c <= count; c++) {
			text.append("第").append(c).append("章 开始\n");
			for (int p = 0; p < 40; p++)
				text.append("　　这是第").append(c).append("章的第").append(p).append("段，用来测试分页和翻页的文字内容。\n");
		}
		return text.toString();
	}

	/**
	 * Puts the book on the shelf and opens it by a tap there, from the main screen the launcher
	 * reaches, as a reader who has seen the first-use guidance.
	 */
	static TextReader open(String fileName, String text, String charset) throws Exception {
		// The shelf shows the book under its file name minus the extension.
		return open(UserRoute.addBook(fileName, text, charset));
	}

	/** Opens a book already on the shelf. */
	static TextReader open(File book) throws Exception {
		// Marks the first-use guidance as seen, so no guidance covers the page.
		Config.PutBoolean("reader_guidance_tip", true);
		// the screens earlier tests left were made under other shadows (TabActivity's parent): the
		// app starts without them in its registry
		ReflectionHelpers.setStaticField(ActivityStack.class, "stack", null);
		ReflectionHelpers.setStaticField(ActivityStack.class, "instance", null);
		UserRoute.launch();
		// The extension is stripped, so "share.txt" becomes "share", the title that the shelf
		// lists.
		TextReader reader = UserRoute.openBook(book.getName().replaceFirst("\\.[^.]*$", ""));
		settle();
		return reader;
	}

	/**
	 * Runs about 2 s of main-looper time, 10 steps of 200 ms, so delayed posts such as menu
	 * animations and dialogs complete.
	 */
	static void settle() {
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	static void press(Activity activity, int keyCode) {
		// Both halves of the key are sent, since some keys act on the up event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/** Taps an item of the reader's menu (its two grids) by its id, as the grid does. */
	static void tapMenu(TextReader reader, int itemId) {
		for (android.widget.AdapterView<?> grid : new android.widget.AdapterView<?>[] { reader.dragGrid, reader.bottomMenuGrid })
			for (int i = 0; i < grid.getAdapter().getCount(); i++)
				if (((DataMeta.ChannelItem) grid.getAdapter().getItem(i)).iId == itemId) {
					grid.performItemClick(null, i, i);
					settle();
					return;
				}
		throw new AssertionError("the menu has no item " + itemId);
	}

	/** A tap on a child of a view; a gallery then scrolls the tapped item to its middle, a frame at a time. */
	static void tapAt(View view, View child) {
		float x = (child.getLeft() + child.getRight()) / 2f, y = (child.getTop() + child.getBottom()) / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		// The up comes 50 ms after the down, well short of a long press, so it is taken as a tap.
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		// Steps at most 100 frames of 16 ms, about 1.6 s, and stops as soon as the looper has
		// nothing left to run.
		for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	static void touch(TextReader reader, int action, float x, float y) {
		// The event is recycled right after dispatch, so the view must not keep it.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		reader.bookView.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap on the page at x, y, its answer run. */
	static void tap(TextReader reader, float x, float y) {
		touch(reader, MotionEvent.ACTION_DOWN, x, y);
		touch(reader, MotionEvent.ACTION_UP, x, y);
		settle();
	}

	/** The middle of character k of the page's first line, where the page last drew it. */
	static float[] charAt(TextReader reader, int k) {
		TextItem line = reader.bookView.getCurrentLine();
		// The x is the midpoint between positions k and k+1, offset by fontSize. For example, with
		// positions 40 and 60 and fontSize 30, x is 80. positions[k + 1] must exist, so k is at
		// most the line's last index.
		return new float[] { reader.bookView.fontSize + (line.positions[k] + line.positions[k + 1]) / 2, line.top + line.height / 2 };
	}

	/** A long press on character from of the page's first line that drags the end handle (below the text) on to character to. */
	static String select(TextReader reader, int from, int to) {
		float[] down = charAt(reader, from);
		touch(reader, MotionEvent.ACTION_DOWN, down[0], down[1]);
		settle();
		float[] end = charAt(reader, to);
		// Moving the handle's own height below the character puts the finger on the end handle
		// rather than on the text.
		float below = reader.getResources().getDrawable(R.drawable.reader_select_handle).getIntrinsicHeight();
		touch(reader, MotionEvent.ACTION_MOVE, end[0], end[1] + below);
		touch(reader, MotionEvent.ACTION_UP, end[0], end[1] + below);
		settle();
		return reader.selectedText;
	}

	/** The contents, bookmarks and notes screen that the menu's "目录书签" opens. */
	static GroupBookContent openContents(TextReader reader) {
		// Item 8 of the reader's menu is the one that opens this screen.
		tapMenu(reader, 8);
		// its tabs are activities that a LocalActivityManager starts through ActivityThread, which
		// wants the system context that Robolectric leaves unset
		ReflectionHelpers.setField(android.app.ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
		GroupBookContent contents = UserRoute.next(GroupBookContent.class);
		settle();
		return contents;
	}
}
