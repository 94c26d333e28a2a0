/*
 * Process-wide loader that shows local image files in image views. display tags the view with the
 * path, then either posts a cached bitmap directly or starts a thread running ImageLoadTask.
 * Either way the bitmap reaches the view through the handler, whose tag check discards results for
 * views that have moved on to another path.
 */
package com.umeng.fb.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;
import com.umeng.fb.util.ConversationUtils;

public class ImageLoader {

	private static final String tag = ImageLoader.class.getName();

	private static ImageLoader instance;
	private Handler handler;

	private ImageLoader() {

		// the cache may use an eighth of the maximum heap
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Example: a 256 MB maximum heap gives a cache of 32 MB.
		int cacheSize = maxMemory / 8;
		cache = new BitmapCache(this, cacheSize);
		// The handler is tied to the looper of the thread that first calls getInstance, and that
		// is where views get updated.
		handler = new ImageHandler(this);
	}

	LruCache<String, Bitmap> cache;

	Bitmap getBitmap( String key) {
		return this.cache.get(key);
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}

		return instance;
	}

	void postBitmap(final String url, final ImageView view, final Bitmap bitmap) {
		Message message = Message.obtain();
		ImageHolder holder = new ImageHolder(this);
		holder.bitmap = bitmap;
		holder.url = url;
		holder.view = view;
		message.obj = holder;
		handler.sendMessage(message);
	}

	public final void display(final String url, final ImageView view, final int sizeLimit) {
		if (url == null)
			return;

		if (!ConversationUtils.fileExists(url))
			return;
		if (view == null)
			return;

		String serUrl = url;
		view.setTag(serUrl);

		Bitmap bitmap = getBitmap(serUrl);
		
		if (bitmap != null) {
			postBitmap(url, view, bitmap);
		} else {
			new Thread(new ImageLoadTask(this, url, sizeLimit, view)).start();
		}

	}

}
