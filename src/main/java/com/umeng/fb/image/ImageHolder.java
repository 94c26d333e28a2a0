/*
 * Carries a bitmap, its path and the target view inside one handler message.
 */
package com.umeng.fb.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageHolder {

	final ImageLoader loader;
	ImageHolder(ImageLoader loader) {
		this.loader = loader;
	}
	Bitmap bitmap;
	String url;
	ImageView view;
}
