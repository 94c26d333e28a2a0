package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.widget.TextView;

import com.fenneLin.application.MyApplication;
import com.free.xsw.reader.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens the side menu and links open, and the foreground service. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		stubserver.StubServer.start();
		try {
			// a trial user's centre offers the upgrade on top, where a subscriber has the version
			UserRoute.centreItem(UserRoute.centre(), "升级版本");
			Preference version = UserRoute.next(AboutiBook.class).getPreferenceScreen().getPreference(0);
			assertEquals(MyApplication.versionName, version.getSummary());
		} finally {
			UserRoute.closeAll();
			stubserver.StubServer.stop();
		}
	}

	@Test
	public void aLinkFromTheWebOpensTheStartWithItsParameters() {
		Uri link = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.free_scheme) + "://open.reader.example/?bookid=12");
		BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
		Intent next = shadowOf(blank).getNextStartedActivity();
		assertEquals(Splash.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("fromweb", false));
		assertEquals("12", next.getStringExtra("bookid"));
		assertTrue(blank.isFinishing());
	}

	@Test
	public void theForegroundServiceShowsItsNotificationWhileScreensAreOpen() {
		Robolectric.buildActivity(AboutiBook.class).setup();
		Robolectric.buildService(ForegroundService.class, new Intent("com.fenneLin.FOREGROUND")).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(2147483641));
	}

	@Test
	public void aWebPageOpensWithItsTitle() throws Exception {
		String base = stubserver.StubServer.start();
		try {
			// the personal centre's survey
			UserRoute.centreItem(UserRoute.centre(), "问卷调查");
			SurveyWebView page = UserRoute.next(SurveyWebView.class);
			assertEquals("赚积分 读好书 赢话费", ((TextView) page.findViewById(R.id.bar_title)).getText().toString());
			android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webview);
			assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(base + "/quest?"));
			// a task's link on the page fetches the task's app through the download service
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "quest://task?type=0&quest=7&name=app&url=" + base + "/app.apk");
			Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(DownloadService.class.getName(), task.getComponent().getClassName());
			assertEquals(7L, task.getLongExtra("questid", 0));
		} finally {
			UserRoute.closeAll();
			stubserver.StubServer.stop();
		}
	}

	@Test
	public void thePictureBrowserListsTheImagesOfTheFolder() throws Exception {
		java.io.File folder = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "pics");
		folder.mkdirs();
		for (String name : new String[] { "a.png", "b.jpg", "c.txt" })
			new java.io.File(folder, name).createNewFile();
		Intent intent = new Intent().putExtra("default_intent_key", new java.io.File(folder, "a.png").getPath());
		PictureBrowser browser = Robolectric.buildActivity(PictureBrowser.class, intent).setup().get();
		assertEquals(2, browser.imageFiles.size());
		assertTrue(((TextView) browser.findViewById(R.id.picAsDesktop)).getText().toString().matches("图片预览: [ab]\\.(png|jpg)"));
	}

	@Test
	public void thePictureBrowserShowsThePictureItOpensOn() throws Exception {
		java.io.File folder = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "shots");
		folder.mkdirs();
		for (String name : new String[] { "a.png", "b.jpg" })
			new java.io.File(folder, name).createNewFile();
		// the folder's second picture, in the order the browser lists them
		Intent first = new Intent().putExtra("default_intent_key", new java.io.File(folder, "a.png").getPath());
		String second = Robolectric.buildActivity(PictureBrowser.class, first).setup().get().imageFiles.get(1);
		PictureBrowser browser = Robolectric.buildActivity(PictureBrowser.class, new Intent().putExtra("default_intent_key", second)).setup().get();
		assertEquals(second, browser.path);
		assertEquals("图片预览: " + new java.io.File(second).getName(), ((TextView) browser.findViewById(R.id.picAsDesktop)).getText().toString());
	}

	@Test
	public void theTrendsScreenListsTheRankedBooksAndTurnsToLandscape() throws Exception {
		stubserver.StubServer.start();
		try {
			BookVane vane = Robolectric.buildActivity(BookVane.class).setup().get();
			android.widget.ListView ranks = (android.widget.ListView) vane.findViewById(R.id.rankListView);
			for (int i = 0; i < 50 && (ranks.getAdapter() == null || ranks.getAdapter().getCount() == 0); i++) {
				Thread.sleep(50);
				idle(100);
			}
			assertTrue(ranks.getAdapter().getCount() > 0);
			android.content.res.Configuration landscape = new android.content.res.Configuration(vane.getResources().getConfiguration());
			landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
			vane.onConfigurationChanged(landscape);
		} finally {
			stubserver.StubServer.stop();
		}
	}

	@Test
	public void aMessageNotificationHoldsTheForegroundOneBackUntilItIsSwipedAway() {
		Robolectric.buildActivity(AboutiBook.class).setup();
		org.robolectric.android.controller.ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create();
		service.withIntent(new Intent("com.fenneLin.MSGNOTIFY")).startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification("person_reader_shuba_msg", 2147483640));
		service.withIntent(new Intent("com.fenneLin.FOREGROUND")).startCommand(0, 2);
		assertEquals(null, shadowOf(service.get()).getLastForegroundNotification());

		// swiping the message away sends notify_action, after which the foreground one shows again
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("notify_action"));
		idle(100);
		service.withIntent(new Intent("com.fenneLin.FOREGROUND")).startCommand(0, 3);
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
	}
}
