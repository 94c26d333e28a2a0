package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.filebrowser.FileUtils;
import com.free.xsw.reader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The user's way through the app in tests: the launcher's activity, the main screen it reaches,
 * then the screens that taps start, each built from the intent the app started it with.
 */
public final class UserRoute {

	/**
	 * This holds every screen that start built, for end and closeAll. It is static, so closeAll
	 * clears it between tests.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private UserRoute() {
	}

	/** A book file of our own in the app's files, put on the shelf as a stored book is. */
	public static File addBook(String fileName, String text, String charset) throws Exception {
		// A file of the same name is overwritten.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(charset));
		}
		// Only the last extension is cut from the shelf name. For example, "a.b.txt" gives "a.b".
		Config.AddReadRecord(-1L, file.getAbsolutePath(), fileName.replaceFirst("\\.[^.]*$", ""),
				FileUtils.getFileTypeByPath(fileName), 0.0, "", null, false, false, 0, 0, Integer.MAX_VALUE);
		return file;
	}

	/** Screens that earlier tests left in the app's static registry belong to their apps, gone. */
	static void forgetOldScreens() {
		// These are only removed from the registry, unlike in launch, where they are finished.
		if (!ActivityStack.isReleased())
			for (Iterator<Activity> old = ActivityStack.getActivityIterator(); old.hasNext(); old.remove())
				old.next();
	}

	/**
	 * Starts the activity the manifest's launcher intent names and follows it to the main screen
	 * (the first run's wizard is behind this user).
	 */
	public static MainSlidingActivity launch() throws Exception {
		Config.PutBoolean("select_user_tags", true);
		// the device's clock shows today (Robolectric's starts at the epoch, the day that a stored
		// default 0 names, so the app's "done today" checks all passed)
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// the app starts anew: screens an earlier test left in its static registry are closed
		if (!ActivityStack.isReleased())
			for (Iterator<Activity> old = ActivityStack.getActivityIterator(); old.hasNext();)
				old.next().finish();
		// and the store's requester, a static that drops a request while one of its kind is pending,
		// starts empty: a request an earlier test left pending waits on a server that is gone
		BookStoreRequester.clearInstance();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// start records the launcher's controller as well, so closeAll closes it too.
		start(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
		// The launcher moves on to the main screen through delayed posts, and 3 s of looper time
		// runs them.
		idle(3000);
		return next(MainSlidingActivity.class);
	}

	/**
	 * The main screen's store tab: the launch (with the test's own books database, not the one an
	 * earlier test left open), then a tap on the shelf's float button, which steps to it.
	 */
	public static MainSlidingActivity storeTab() throws Exception {
		// This runs before launch, so the app opens its database anew.
		BooksDatabase.Destroy();
		MainSlidingActivity main = launch();
		touchTap(main.findViewById(R.id.float_btn));
		assertTrue("not on the store tab", main.findViewById(R.id.main_panel_backview).isShown());
		return main;
	}

	/** Builds the screen the app started last (from any activity or the application), from its intent. */
	public static <T extends Activity> T next(Class<T> screen) {
		// a screen may open on an answer that comes after the tap
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20);
		// getNextStartedActivity consumes the intent, unlike peek, so each started screen is built
		// once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		// A different screen started last fails here, rather than being built as the wrong class.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup runs the lifecycle through resume and makes the screen visible.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		idle(1000);
		return controller.get();
	}

	/**
	 * Where the book so named stands on the shelf (records that earlier tests left in the app's
	 * static database point at files gone with them).
	 */
	public static int shelfPosition(String name) {
		// Shelf order is kept, and the first entry whose file still exists wins.
		List<BookShelfItem> items = BookshelfFragment.getInstance().shelfItems;
		for (int i = 0; i < items.size(); i++)
			if (name.equals(items.get(i).iName) && new File(items.get(i).iFileFullName).exists())
				return i;
		throw new AssertionError("no " + name + " on the shelf");
	}

	/** Taps the cell of the book so named on the shelf, in the grid or the list, as the shelf shows. */
	public static void tapBook(String name) {
		BookshelfFragment shelf = BookshelfFragment.getInstance();
		AdapterView<?> books = BookshelfFragment.isListViewType() ? shelf.shelfListView : shelf.shelvesView;
		int position = shelfPosition(name);
		books.setSelection(position); // scrolled to it
		idle(500);
		// Child indexes count from the first visible position.
		View cell = books.getChildAt(position - books.getFirstVisiblePosition());
		assertTrue(books.performItemClick(cell, position, books.getItemIdAtPosition(position)));
		idle(500);
	}

	/**
	 * Opens a book from the shelf by a tap on it and lets the screen draw the reader's opening
	 * until the book shows (the reader's first-use guidance may follow).
	 */
	public static TextReader openBook(String name) {
		tapBook(name);
		TextReader reader = next(TextReader.class);
		// Each round draws the window into an offscreen 320×470 bitmap, so work the reader does on
		// drawing runs.
		Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		waitFor(() -> {
			reader.getWindow().getDecorView().draw(screen);
			return reader.pageReady && reader.bookSettings != null
					&& reader.bookSettings.getStatus() == android.os.AsyncTask.Status.FINISHED;
		}, 10);
		idle(500);
		return reader;
	}

	/** Ends a screen that finished itself as the system then does: pause, stop, destroy. */
	public static void end(Activity screen) {
		// Only screens that finished themselves are ended here.
		assertTrue("the screen did not finish", screen.isFinishing());
		// A screen that start did not build is not in opened and is left as it is.
		for (ActivityController<?> controller : opened)
			if (controller.get() == screen && !screen.isDestroyed())
				controller.pause().stop().destroy();
		idle(500);
	}

	/** Taps a view and lets the main looper run what the tap posted. */
	public static void tap(View view) {
		assertNotNull("no view to tap", view);
		// performClick is false when the view has no click listener.
		assertTrue("the view takes no tap", view.performClick());
		idle(500);
	}

	/**
	 * Launches and steps the main screen's float button on to the personal centre (the page after
	 * the book bar).
	 */
	public static MainSlidingActivity centre() throws Exception {
		MainSlidingActivity main = launch();
		int[] pages = { R.id.main_panel_frontview, R.id.main_panel_backview, R.id.main_panel_bookbar };
		// There are at most three steps, each tapping the button of the page shown: float_btn on
		// the front view, int_icon_button on the others.
		for (int i = 0; i < 3 && main.findViewById(R.id.main_panel_personal).getVisibility() != View.VISIBLE; i++)
			for (int page : pages)
				if (main.findViewById(page).getVisibility() == View.VISIBLE) {
					View button = main.findViewById(page).findViewById(page == pages[0] ? R.id.float_btn : R.id.int_icon_button);
					touchTap(button);
					// One tap per round, since the tap changes which page is shown.
					break;
				}
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_panel_personal).getVisibility());
		return main;
	}

	/** Taps the personal centre's menu item of this title. */
	public static void centreItem(MainSlidingActivity main, String title) {
		ViewGroup items = (ViewGroup) main.findViewById(R.id.container);
		for (int i = 0; i < items.getChildCount(); i++)
			if (title.equals(((TextView) items.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
				tap(items.getChildAt(i).findViewById(R.id.clickable_view));
				return;
			}
		throw new AssertionError("no item " + title);
	}

	/** Taps the shelf's add-book cell (the one after the books), then its menu's entry of this id. */
	public static void addBookEntry(int entry) {
		AdapterView<?> cells = BookshelfFragment.getInstance().shelvesView;
		// The last of shelfItems is taken as the add-book cell.
		int position = BookshelfFragment.getInstance().shelfItems.size() - 1;
		cells.setSelection(position);
		idle(500);
		// The cell's position is passed as its id too.
		assertTrue(cells.performItemClick(cells.getChildAt(position - cells.getFirstVisiblePosition()), position, position));
		idle(500);
		tap(ShadowDialog.getLatestDialog().findViewById(entry));
	}

	/** A tap as touches, for views that take touches and no clicks (the float buttons). */
	public static void touchTap(View view) {
		assertNotNull("no view to tap", view);
		// Both touches are at (1, 1) with time 0, inside any view with a size.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(500);
	}

	/**
	 * Signs in on the sign-in page that a screen opened, as the stand-in's account so named, and
	 * hands the page's answer back to the screen where it asked for one.
	 */
	public static void signIn(Activity screen, String account) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		CommonLogin login = signInPage(account);
		// A screen started without a result uses request code −1, so only one that asked for a
		// result gets the answer.
		if (asked != null && asked.requestCode >= 0)
			shadowOf(screen).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		idle(500);
	}

	/** The sign-in page the app opened last: the user picks the stand-in's account so named. */
	private static CommonLogin signInPage(String account) throws Exception {
		CommonLogin login = next(CommonLogin.class);
		WebView page = (WebView) login.findViewById(R.id.webview);
		String url = shadowOf(page).getLastLoadedUrl();
		String html = new String(new URL(StubServer.baseUrl() + url.substring(url.indexOf('/', 8))).openStream().readAllBytes(),
				StandardCharsets.UTF_8);
		// This picks the link whose text is the account.
		Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + account + "</a>").matcher(html);
		assertTrue(html, link.find());
		// The href is read from the HTML source, where & is written &amp;.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1).replace("&amp;", "&"));
		return login;
	}

	/** The side menu (the title bar's left button), its portrait: the sign-in page, where the user picks the account so named. */
	public static void signInByMenu(MainSlidingActivity main, String account) throws Exception {
		tap(main.findViewById(R.id.toolbar_left_iv));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.userimg));
		idle(1000);
		signInPage(account);
		idle(500);
	}

	/** Presses and releases a key on a screen. */
	public static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(500);
	}

	public static void idle(long millis) {
		// idleFor moves the looper's clock and runs every task due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper while the app's own threads work, until done or the seconds pass. */
	public static void waitFor(BooleanSupplier done, int seconds) {
		// done is asked once a round: a background thread may undo it between two looks
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < seconds * 10);
			idle(100);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Closes the screens the route opened, last first: Back, then the lifecycle. The main screen
	 * stays: the app exits its process when its last activity goes (ActivityStack.removeActivity).
	 */
	public static void closeAll() {
		// Screens close last first, in the reverse of the order they opened.
		for (int i = opened.size() - 1; i >= 0; i--) {
			Activity activity = opened.get(i).get();
			if (!activity.isDestroyed() && !(activity instanceof MainSlidingActivity)) {
				// Back goes only to a screen not already finishing, and the lifecycle then ends it
				// either way.
				if (!activity.isFinishing())
					press(activity, KeyEvent.KEYCODE_BACK);
				opened.get(i).pause().stop().destroy();
			}
		}
		opened.clear();
		// a selection bar left shown goes with its screen
		SelectionBar.instance = null;
		// the main screen's requests end (a read waits up to 60 s) and their answers are handled before the test stops the stand-in
		waitFor(UserRoute::requestsDone, 60);
		// This runs the answers the finished requests posted, and handling them may start new
		// requests, hence the second wait.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(UserRoute::requestsDone, 60);
	}

	/** Whether every request thread of the app waits for its next request (parked in take, its queue empty). */
	private static boolean requestsDone() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			if (thread.getKey().getClass().getSimpleName().equals("RequestThread") && (thread.getKey().getState() != Thread.State.WAITING
					|| Arrays.stream(thread.getValue()).noneMatch(f -> f.getMethodName().equals("take"))))
				return false;
		return true;
	}
}
