package com.fenneLin.image;

import android.widget.ImageView;

import com.free.xsw.reader.R;

/**
 * Tells the view's callback on the main thread that its image could not be had, if the view still
 * waits for that address; the view keeps the picture it has.
 */
final class ImageErrorTask implements Runnable {
	final ImageLoadThread thread;
	private final String url;
	private final ImageView imageView;
	private final ImageView firstView;

	ImageErrorTask(ImageLoadThread thread, String url, ImageView imageView, ImageView firstView) {
		this.thread = thread;
		this.url = url;
		this.imageView = imageView;
		this.firstView = firstView;
	}

	@Override
	public void run() {
		// As in ImageDisplayTask, only this task's own pending entry is removed.
		if (thread.owner.pendingRunnables.get(imageView) == this) {
			thread.owner.pendingRunnables.remove(imageView);
		}
		// A view now waiting for another address, or for none, hears nothing.
		if (!url.equalsIgnoreCase((String)imageView.getTag(R.id.tag_first))) {
			return;
		}
		Object callback = imageView.getTag(R.id.tag_third);
		if (callback instanceof ReaderCallback) {
			((ReaderCallback)callback).onImageLoaded(imageView, false, null);
		}
	}
}
