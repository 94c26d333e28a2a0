package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Gallery whose items are moved by flinging.
 */
public class FlingGallery extends MyGallery {
	/**
	 * Adds no behaviour of its own; all flinging comes from MyGallery.
	 */
	public FlingGallery(Context context) {
		super(context);
	}

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
