package com.fenneLin.adapter;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Clears the group's half-size fill-after state once it is back at full size.
 */
final class GroupAnimEndListener extends DrawableHelper {
    private final ViewGroup v;
    final BookShelfAdapter owner;

    GroupAnimEndListener(final BookShelfAdapter adapter, final ViewGroup v) {
	super(adapter);
	owner = adapter;
	this.v = v;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
	v.clearAnimation();
    }
}
