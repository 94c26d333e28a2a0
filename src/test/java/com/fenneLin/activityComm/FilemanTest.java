package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The file browser: a book of the folder is added to the shelf from its item menu. */
@RunWith(RobolectricTestRunner.class)
public class FilemanTest {
	@Test
	public void aBookOfTheFolderGoesOntoTheShelfFromItsMenu() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPaths.init();
		File dir = new File(AppPaths.storageRoot, "下载");
		dir.mkdirs();
		for (String name : new String[] { "甲.txt", "乙.txt" })
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				out.write("正文".getBytes("UTF-8"));
			}
		Config.FilemanSec.iLockStartDirectory = false;
		Config.FilemanSec.sLastDir = dir.getAbsolutePath() + "/";
		Fileman fileman = Robolectric.buildActivity(Fileman.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, fileman.displayItems.size());

		// a long press opens the item menu; its "add to the shelf" entry is op 7
		new FilemanItemLongClickListener(fileman).onItemLongClick(null, null, 1, 1);
		new FileMenuCallback(fileman).onPositionSelected(7);
		Set<String> shelf = new HashSet<String>();
		for (Map<String, Object> book : Config.getAllLocalBooks())
			shelf.add(String.valueOf(book.get("file_fullname")));
		String picked = new File(dir, (String) fileman.displayItems.get(1).get("name")).getAbsolutePath();
		assertTrue(shelf.contains(picked));
		assertEquals(1, shelf.size());
	}
}
