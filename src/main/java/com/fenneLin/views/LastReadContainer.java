/*
 * A LinearLayout container; onLayout runs the normal LinearLayout pass and then reads the
 * AdSlotListener field when it is non-null.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LastReadContainer extends LinearLayout {

	private AdSlotListener listener;

	public LastReadContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LastReadContainer(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (listener != null) {
			AdSlotListener current = listener;
		}
	}

}
