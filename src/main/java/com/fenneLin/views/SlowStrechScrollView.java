package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that can be moved by a distance with an animation rather than at once.
 */
public class SlowStrechScrollView extends ScrollView {
	public SlowStrechScrollView(Context context) {
		super(context);
	}

	public SlowStrechScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A positive dy scrolls down. The platform stops the scroll at the ends of the content.
	 */
	public final void slowScrollBy(int dy) {
		smoothScrollBy(0, dy);
	}
}
