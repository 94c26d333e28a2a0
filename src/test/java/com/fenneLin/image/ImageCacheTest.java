package com.fenneLin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.free.xsw.reader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	@Test
	public void aViewTaggedWithAFileGetsItAtTheAskedSizeAndItsCallbackIsTold() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File png = new File(app.getFilesDir(), "cover.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// An 80×120 image asked for at 40×60, half of each side.
			Bitmap.createBitmap(80, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView view = new ImageView(app);
		// tag_first holds the path; display replaces it with the sized cache key.
		view.setTag(R.id.tag_first, png.getAbsolutePath());
		Map<String, Integer> size = new HashMap<String, Integer>();
		size.put("width", 40);
		size.put("height", 60);
		// The size to scale to, under the keys "width" and "height".
		view.setTag(R.id.tag_ten, size);
		final ImageView[] told = new ImageView[1];
		// Told through tag_third once loading ends.
		view.setTag(R.id.tag_third, new ReaderCallback() {
			@Override
			public void onImageLoaded(ImageView v, boolean loaded, String path) {
				told[0] = v;
			}
		});

		ImageCache.getInstance().display(view);
		// Up to 250 tries of 20 ms, about 5 s, idling the main looper so the result is delivered.
		for (int i = 0; i < 250 && told[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(view, told[0]);
		assertNotNull(view.getDrawable());
		// the key of a scaled image carries its size, so other sizes are cached apart
		assertEquals(png.getAbsolutePath() + "_sample_suffix_40_60", view.getTag(R.id.tag_first));
	}
}
