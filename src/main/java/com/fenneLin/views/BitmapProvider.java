/*
 * Supplies two bitmaps, a first and a second, on request.
 */
package com.fenneLin.views;

import android.graphics.Bitmap;

public interface BitmapProvider {
	public abstract Bitmap getFirstBitmap();

	public abstract Bitmap getSecondBitmap();
}
