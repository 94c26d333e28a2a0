package com.fenneLin.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Scales bitmaps. */
public final class BitmapScaler {

	/** bitmap scaled by scale on both sides, filtered; a scale of 1 gives bitmap itself. */
	public static Bitmap scale(Bitmap bitmap, float scale) {
		// null or a scale of exactly 1 returns the same object. For example, 0.5 on 200x100 gives
		// 100x50.
		if (bitmap == null || scale == 1.0f)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
