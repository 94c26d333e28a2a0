/*
 * A RelativeLayout whose touch input can be switched off: while setIntercepting(true) is in
 * effect, every touch event is reported as handled before it reaches the layout or its children,
 * and false restores normal dispatch.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {

	private boolean intercepting = false;
	
	public InterceptRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public InterceptRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public InterceptRelativeLayout(Context context) {
		super(context);
	}
	
	public final void setIntercepting(boolean intercept){
		intercepting = intercept;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return intercepting ? true : super.dispatchTouchEvent(ev);
	}
}
