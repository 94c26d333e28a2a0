package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Rating bar of the skinned screens.
 */
public class SkinRatingBar extends RatingBar {
	/**
	 * Keeps the platform constructors so the bar can be inflated from layouts, with or without a
	 * style.
	 */
	public SkinRatingBar(Context context) {
		super(context);
	}

	public SkinRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
