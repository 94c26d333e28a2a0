package com.fenneLin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * View pager that pages through the pictures of a web page.
 */
public class WebImageViewPager extends ViewPager {
	public WebImageViewPager(Context context) {
		super(context);
	}

	public WebImageViewPager(Context context, AttributeSet attrs) {
		// Layout inflation calls this constructor.
		super(context, attrs);
	}
}
