package com.fenneLin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * View pager of the app's tabbed pages.
 */
public class iBookViewPager extends ViewPager {
	public iBookViewPager(Context context) {
		super(context);
	}

	public iBookViewPager(Context context, AttributeSet attrs) {
		// Layout inflation calls this constructor.
		super(context, attrs);
	}
}
