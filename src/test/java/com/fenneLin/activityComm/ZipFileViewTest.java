package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.util.AppPaths;
import com.free.xsw.reader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Books inside a zip file: the archive lists its books, and a book picked there opens in the reader. */
@RunWith(RobolectricTestRunner.class)
public class ZipFileViewTest {
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** Writes a zip of one entry under the storage root that the storage state gives, and opens it on the archive screen. */
	private static ActivityController<ZipFileView> openArchive(String storageState, String name, String entry, byte[] text) throws Exception {
		ShadowEnvironment.setExternalStorageState(storageState);
		AppPaths.init();
		File zip = new File(AppPaths.storageRoot, name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(text);
			out.closeEntry();
		}
		Intent intent = new Intent().putExtra("filename", zip.getAbsolutePath()).putExtra("compress_type", "zip");
		ActivityController<ZipFileView> screen = Robolectric.buildActivity(ZipFileView.class, intent).setup();
		final ZipFileView view = screen.get();
		waitFor(() -> view.displayItems != null && view.displayItems.size() == 1);
		return screen;
	}

	@Test
	public void aBookPickedInTheArchiveOpensInTheReader() throws Exception {
		byte[] text = "第一章\n书里的字。\n".getBytes(StandardCharsets.UTF_8);
		ActivityController<ZipFileView> screen = openArchive(Environment.MEDIA_MOUNTED, "合集.zip", "故事.txt", text);
		final ZipFileView view = screen.get();
		assertEquals("故事.txt", ((Map<?, ?>) view.displayItems.get(0)).get("name"));

		ZipFileView.openItem(view, 0);
		final File extracted = new File(AppPaths.storageRoot, ".iBook_tmp123/def_unzip/故事.txt");
		waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
		assertEquals(new String(text, StandardCharsets.UTF_8), new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
		Intent opened = shadowOf(view).getNextStartedActivity();
		assertEquals(TextReader.class.getName(), opened.getComponent().getClassName());
		assertEquals(extracted.getAbsolutePath(), opened.getStringExtra("filename"));
		ActivityStack.finishTopActivity();
		screen.pause();
	}

	@Test
	public void aBookPickedInTheArchiveOpensWithoutExternalStorage() throws Exception {
		byte[] text = "第一章\n书里的字。\n".getBytes(StandardCharsets.UTF_8);
		ActivityController<ZipFileView> screen = openArchive(Environment.MEDIA_REMOVED, "合集.zip", "故事.txt", text);
		final ZipFileView view = screen.get();

		ZipFileView.openItem(view, 0);
		final File extracted = new File(view.getDir(".iBook_tmp123", 0), "def_unzip/故事.txt");
		waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
		Intent opened = shadowOf(view).getNextStartedActivity();
		assertEquals(TextReader.class.getName(), opened.getComponent().getClassName());
		assertEquals(extracted.getAbsolutePath(), new File(opened.getStringExtra("filename")).getAbsolutePath());
		assertEquals(new String(text, StandardCharsets.UTF_8), new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
		ActivityStack.finishTopActivity();
		screen.pause();
	}

	@Test
	public void theCurrentFolderStandsAfterItsLabelUnderTheBar() throws Exception {
		ActivityController<ZipFileView> screen = openArchive(Environment.MEDIA_MOUNTED, "目录.zip", "卷一/故事.txt", new byte[0]);
		final ZipFileView view = screen.get();
		View bar = view.findViewById(R.id.actionbar), label = view.findViewById(R.id.thirdtip), path = view.findViewById(R.id.extractentry_path);
		int[] b = new int[2], l = new int[2], p = new int[2];
		bar.getLocationInWindow(b);
		label.getLocationInWindow(l);
		path.getLocationInWindow(p);
		// 当前目录： then the folder on its line, below the bar at the top that holds the back button
		assertEquals(l[1], p[1]);
		assertTrue(l[0] + label.getWidth() <= p[0] && label.getWidth() > 0);
		assertTrue(b[1] + bar.getHeight() <= l[1] && view.findViewById(R.id.back_btn).getParent() == bar);
		screen.pause();
	}
}
