package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.filebrowser.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void launcherReachesTheMainScreenWhoseShelfListsTheStoredBooks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File book = new File(app.getFilesDir(), "三体.txt");
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write("第一章\n汪淼觉得，来找他的这四个人是一个奇怪的组合。\n".getBytes(StandardCharsets.UTF_8));
		}
		Config.AddReadRecord(-1L, book.getAbsolutePath(), "三体", FileUtils.getFileTypeByPath(book.getName()), 0.0, "", null,
				false, false, 0, 0, Integer.MAX_VALUE);
		// the first run's wizard is behind this user
		Config.PutBoolean("select_user_tags", true);

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainSlidingActivity.class.getName(), next.getComponent().getClassName());

		Robolectric.buildActivity(MainSlidingActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<String> names = new ArrayList<String>();
		for (BookShelfItem item : BookshelfFragment.getInstance().shelfItems)
			names.add(item.iName);
		assertTrue(names.toString(), names.contains("三体"));
	}
}
