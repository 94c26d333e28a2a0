package com.fenneLin.util;

import android.view.View;

/** Moves views without an animation. */
public final class ViewAnimHelper {

	public static void setTranslationY(View view, int y) {
		// Moves the view from its laid-out place without a new layout pass.
		view.setTranslationY(y);
	}
}
