/*
 * Background job that decodes a file scaled to the size limit and adds it to the loader's cache
 * unless that path is already cached. It then posts the bitmap to the view, and a failed decode
 * posts nothing.
 */
package com.umeng.fb.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageLoadTask implements Runnable {
	final String url;
	final int size;
	final ImageView view;
	final ImageLoader loader;
	ImageLoadTask(ImageLoader loader, String url, int size, ImageView view) {
		this.loader = loader;
		this.url = url;
		this.size = size;
		this.view = view;
	}

	@Override
	public final void run() {
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(url, size);
		if (bitmap == null)
			return;

		if (loader.getBitmap(url) == null) {
			if (bitmap != null)
				loader.cache.put(url, bitmap);
		}
		loader.postBitmap(url, view, bitmap);
	}
}
