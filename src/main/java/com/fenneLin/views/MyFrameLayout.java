package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that holds a layout callback.
 */
public class MyFrameLayout extends FrameLayout {
	/**
	 * Package-private, so only classes in this package can set it; both constructors leave it
	 * null.
	 */
	LayoutCallback layoutCallback;

	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
