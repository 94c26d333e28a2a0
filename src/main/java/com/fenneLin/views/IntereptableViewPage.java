/*
 * A ViewPager whose swiping can be turned off: with setScrollEnabled(false) it neither intercepts
 * nor handles touch events, so drags fall through to the pages' own views, while setCurrentItem
 * and scrollTo still change pages from code.
 */
package com.fenneLin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IntereptableViewPage extends ViewPager{
    private boolean scrollEnabled = true;
    
	public IntereptableViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public IntereptableViewPage(Context context) {
		super(context);
	}
	@Override
	public final void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
	
	@Override
	public final void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
	
	public final void setScrollEnabled(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the gesture with the child views instead of starting a page drag.
		return scrollEnabled ? super.onInterceptTouchEvent(ev) : false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollEnabled ? super.onTouchEvent(ev) : false;
	}
}
