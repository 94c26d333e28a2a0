/*
 * Receives ImageHolder messages posted by ImageLoader and handles them on the looper of the thread
 * that created the loader. It sets the image view's layout width and height to the bitmap's pixel
 * size before showing the bitmap.
 */
package com.umeng.fb.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

final class ImageHandler extends Handler {
	final ImageLoader loader;
	ImageHandler(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void handleMessage(Message message) {
		ImageHolder holder = (ImageHolder) message.obj;
		Bitmap bitmap = holder.bitmap;
		ImageView view = holder.view;
		String url = holder.url;

		// Layout size and bitmap are applied only if the view still wants this
		// path.
		if (!view.getTag().toString().equals(url))
			return;
		// The view must already have layout params; they are changed in place and set again so the
		// view relays out.
		ViewGroup.LayoutParams lp = holder.view.getLayoutParams();
		lp.height = bitmap.getHeight();
		lp.width = bitmap.getWidth();

		view.setLayoutParams(lp);
		view.setImageBitmap(bitmap);
	}
}
