package com.fenneLin.views;

import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Night versions of drawables for skins that have no "_night" resource: the colours are darkened
 * by a mask, 0 leaving them as they are, 1 scaling red, green and blue by 0.7 as AutoNightImageView
 * does, and 2 by 0.5.
 */
public final class DrawableUtils {
	private DrawableUtils() {
	}

	public static Drawable createNightDrawable(Resources r, int id, int... attr) {
		// mutate keeps the filter from changing other users of the same drawable resource.
		Drawable d = r.getDrawable(id).mutate();
		// When no mask is given, mask 1 applies, which is the 0.7 scale.
		applyNightFilter(d, attr.length > 0 ? attr[0] : 1);
		return d;
	}

	public static void applyNightFilter(Drawable d, int mask) {
		if (d == null || mask <= 0) {
			return;
		}
		// Any mask above 1 scales by 0.5. Alpha stays at 1.
		float scale = mask == 1 ? 0.7f : 0.5f;
		ColorMatrix matrix = new ColorMatrix();
		matrix.setScale(scale, scale, scale, 1f);
		d.setColorFilter(new ColorMatrixColorFilter(matrix));
	}
}
