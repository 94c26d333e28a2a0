package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate progress bar that spins the skin's loading image.
 */
public class SkinProgressBar extends ProgressBar {
	public SkinProgressBar(Context context) {
		super(context);
	}

	public SkinProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setSkinDrawable(BitmapDrawable drawable) {
		// A null bitmap leaves the current spinner in place.
		if (drawable == null) {
			return;
		}
		RotateDrawable spinner = new RotateDrawable();
		spinner.setDrawable(drawable);
		// 0 to 360 degrees gives one full turn over the level range.
		spinner.setFromDegrees(0f);
		spinner.setToDegrees(360f);
		// The spinner keeps the old indeterminate drawable's size; without one, it takes the
		// bitmap's own bounds.
		spinner.setBounds(getIndeterminateDrawable() != null ? getIndeterminateDrawable().getBounds() : drawable.getBounds());
		setIndeterminate(true);
		setIndeterminateDrawable(spinner);
	}
}
