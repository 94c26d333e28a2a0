package com.fenneLin.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.free.xsw.reader.R;

/**
 * Shows a downloaded bitmap on the main thread, if the view still waits for that address, and tells
 * the view's callback with the cached file's path.
 */
final class ImageDisplayTask implements Runnable {
	final ImageLoadThread thread;
	private final String url;
	private final ImageView imageView;
	private final Bitmap bitmap;
	private final ImageView firstView;
	private final String filePath;

	ImageDisplayTask(ImageLoadThread thread, String url, ImageView imageView, Bitmap bitmap, ImageView firstView, String filePath) {
		this.thread = thread;
		this.url = url;
		this.imageView = imageView;
		this.bitmap = bitmap;
		this.firstView = firstView;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		// The pending entry is removed only when it is this task, so a newer task for the same
		// view stays registered.
		if (thread.owner.pendingRunnables.get(imageView) == this) {
			thread.owner.pendingRunnables.remove(imageView);
		}
		// The view may have been reused for another address since the load began. The comparison
		// ignores case, and a view with no address tag is left alone.
		if (!url.equalsIgnoreCase((String)imageView.getTag(R.id.tag_first))) {
			return;
		}
		imageView.setImageBitmap(bitmap);
		Object callback = imageView.getTag(R.id.tag_third);
		if (callback instanceof ReaderCallback) {
			((ReaderCallback)callback).onImageLoaded(imageView, true, filePath);
		}
	}
}
