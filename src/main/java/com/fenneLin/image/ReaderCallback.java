package com.fenneLin.image;

import android.widget.ImageView;

/**
 * Told by ImageCache when the image of a view it loads is shown (or failed), with the path of the
 * cached file.
 */
public interface ReaderCallback {
	/**
	 * When loaded is false, path is null.
	 */
	void onImageLoaded(ImageView view, boolean loaded, String path);
}
