/*
 * A TextIndicator that can ignore touches: with setTouchEnabled(false), dispatchTouchEvent reports
 * every event as consumed without passing it on, so neither the indicator nor its children react.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IntereptableTextIndicator extends TextIndicator {

	private boolean touchEnabled = true;

	public IntereptableTextIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public final void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return !touchEnabled ? true : super.dispatchTouchEvent(ev);
	}

}
