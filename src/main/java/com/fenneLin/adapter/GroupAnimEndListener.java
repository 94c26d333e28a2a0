/*
 * Clears the cover's fill-after scale once it returns to full size, so no leftover transform stays
 * on the recycled view.
 */
package com.fenneLin.adapter;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.fenneLin.anim.AnimationEndAdapter;

final class GroupAnimEndListener extends AnimationEndAdapter {
    private final ViewGroup v;
    final BookShelfAdapter owner;

    GroupAnimEndListener(final BookShelfAdapter adapter, final ViewGroup v) {
	owner = adapter;
	this.v = v;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
	v.clearAnimation();
    }
}
