package com.fenneLin.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The local book scan: the books of a folder are found and taken onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class LocalBookImporterTest {
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 200 tries of 25 ms, about 5 s; the final assert makes a timeout fail here, not at
		// a later check.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private static File file(File dir, String name, int size) throws Exception {
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Zeros are enough, since only the size and the name matter to the scan.
			out.write(new byte[size]);
		}
		return f;
	}

	@Test
	public void theBooksOfTheScannedFolderGoOntoTheShelf() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPaths.init();
		File dir = new File(AppPaths.storageRoot, "小说");
		dir.mkdirs();
		File first = file(dir, "三体.txt", 60 * 1024);
		File second = file(dir, "围城.txt", 80 * 1024);
		// found by the scan, but under the 50 KB that the import below asks for
		file(dir, "短篇.txt", 15 * 1024);
		// It has the size of a book, so only its extension keeps it off the shelf.
		file(dir, "封面.jpg", 60 * 1024);
		Config.SystemSec.iBeginSearchPath = dir.getAbsolutePath() + "/";

		final LocalBookImporter importer = LocalBookImporter.getInstance();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		importer.init(screen, true, new Handler(Looper.getMainLooper()));
		importer.setShelfId(Integer.MAX_VALUE);
		// the scan screen's listeners, as MyBooksActivity sets them
		importer.setProgressListener(new BookListCallback() {
			public void onItemAdded(String path) {}
			public void onItemRemoved(String path) {}
			public void onStop() {}
			public void onRefresh() {}
			public void onStart() {}
		});
		// Starts at MIN_VALUE, so a reported count of 0 still differs from no report at all.
		final int[] imported = { Integer.MIN_VALUE };
		importer.setImportCallback(new ScanCallback() {
			public void onStart() {}
			public void onProgress(int count) { imported[0] = count; }
			public void onFileFound(String message) {}
			public void onFinish(boolean shared) {}
		});
		importer.postAction(4);
		// Waits until sorting is done and all four files are listed, so the import sees the whole
		// folder.
		waitFor(() -> LocalBookImporter.sorting == 0 && importer.dirItemsSnapshot.size() == 4);

		importer.scanBooks(0, 2, "", false);
		waitFor(() -> imported[0] == 2);
		final Set<String> shelf = new HashSet<String>();
		// The shelf is polled again because it can lag behind the progress count; it is cleared on
		// each try so partial reads do not add up.
		waitFor(() -> {
			shelf.clear();
			for (Map<String, Object> book : Config.getAllLocalBooks())
				shelf.add(String.valueOf(book.get("file_fullname")));
			return shelf.size() == 2;
		});
		assertTrue(shelf.contains(first.getAbsolutePath()));
		assertTrue(shelf.contains(second.getAbsolutePath()));
	}
}
