package com.free.xsw.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.fenneLin.activityComm.MainSlidingActivity;

import stubserver.StubServer;

/**
 * The start command (README): not a test. Starts the stand-in server, launches the activity that
 * the manifest declares as the launcher, follows the activities it starts until the app settles
 * (past the first run's wizard), then prints the texts of the visible views and writes a
 * screenshot to target/start-screen.png; on the main screen it does the same for its other two
 * tabs and its side menu (start-shelf.png, start-store.png or start-bookbar.png, start-menu.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server is started before any activity so the app's first requests find it. start()
		// returns its base address.
		System.out.println("stand-in server: " + StubServer.start());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = follow(launch(launcherName(), intent));
		// A first run stops at the wizard, which asks for three of the store's channels: tap the
		// first three shown, then its button, as a user does.
		View wizardButton = activity.findViewById(R.id.skip_btn);
		if (wizardButton != null) {
			System.out.println("screen: " + activity.getClass().getName() + ", choosing three channels");
			printTexts(activity.getWindow().getDecorView());
			ViewGroup channels = (ViewGroup) activity.findViewById(R.id.tags_panel);
			// A panel with fewer than three children has all of them tapped; a missing panel has
			// none tapped.
			for (int i = 0; channels != null && i < Math.min(3, channels.getChildCount()); i++)
				channels.getChildAt(i).performClick();
			wizardButton.performClick();
			activity = follow(activity);
		}
		// Any other settled screen is reported alone and the run ends.
		if (!(activity instanceof MainSlidingActivity)) {
			report(activity.getClass().getName(), activity.getWindow().getDecorView(), "start-screen");
			return;
		}
		// The main screen: the tab it opens on, the other three as the float button steps through
		// them (the shelf, the store, the book bar, the personal centre), then the side menu.
		MainSlidingActivity main = (MainSlidingActivity) activity;
		report(main.getClass().getName() + ", tab: " + tab(main), main.getWindow().getDecorView(), "start-screen");
		// The float button steps through four tabs, so three toggles reach each tab but the
		// opening one once. Each picture is named after the tab shown then.
		for (int i = 0; i < 3; i++) {
			main.togglePanel();
			// Two seconds of main-looper time let the switch settle before the visible tab is
			// read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			report("tab: " + tab(main), main.getWindow().getDecorView(), "start-" + tab(main));
		}
		main.showUserCenter(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The side menu is a dialog, so it is drawn from the latest dialog's window, not the
		// activity's.
		report("side menu", ShadowDialog.getLatestDialog().getWindow().getDecorView(), "start-menu");
	}

	/** The main screen's visible tab, by its panel. */
	private static String tab(Activity main) {
		if (main.findViewById(R.id.main_panel_frontview).getVisibility() == View.VISIBLE)
			return "shelf";
		if (main.findViewById(R.id.main_panel_personal).getVisibility() == View.VISIBLE)
			return "centre";
		// "store" is the fallback when none of the other three panels is visible.
		return main.findViewById(R.id.main_panel_bookbar).getVisibility() == View.VISIBLE ? "bookbar" : "store";
	}

	/** Runs the main looper and launches each activity the current one starts until the app settles. */
	private static Activity follow(Activity activity) throws Exception {
		// This is at most 20 steps of 500 ms, 10 seconds of looper time. It stops early only when
		// the current activity finishes with nothing started; otherwise it idles all 20 steps.
		for (int step = 0; step < 20; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Intents without a component are not followed.
			if (next != null && next.getComponent() != null) {
				activity = launch(next.getComponent().getClassName(), next);
			} else if (activity.isFinishing()) {
				break;
			}
		}
		return activity;
	}

	/** Prints the visible texts under root and writes its picture to target/NAME.png. */
	private static void report(String title, View root, String name) throws Exception {
		System.out.println("screen: " + title);
		printTexts(root);
		// The path is relative to the working directory; FileOutputStream throws if target does
		// not exist.
		File png = new File("target/" + name + ".png");
		// A view not laid out has size 0, and createBitmap rejects sizes below 1.
		int width = Math.max(root.getWidth(), 1);
		int height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/** The activity with the MAIN action and LAUNCHER category in src/main/AndroidManifest.xml. */
	private static String launcherName() throws Exception {
		Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
		NodeList activities = manifest.getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element activity = (Element) activities.item(i);
			NodeList categories = activity.getElementsByTagName("category");
			for (int j = 0; j < categories.getLength(); j++) {
				// The factory is not namespace-aware by default, so the attribute is matched by
				// its prefixed name. The first launcher in document order wins.
				if (Intent.CATEGORY_LAUNCHER.equals(((Element) categories.item(j)).getAttribute("android:name")))
					return activity.getAttribute("android:name");
			}
		}
		throw new IllegalStateException("the manifest declares no launcher");
	}

	private static Activity launch(String name, Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
		System.out.println("start " + name);
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views exist.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	private static void printTexts(View view) {
		// isShown also checks the ancestors; a hidden subtree is skipped whole.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0)
				System.out.println("  " + text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				printTexts(group.getChildAt(i));
		}
	}
}
