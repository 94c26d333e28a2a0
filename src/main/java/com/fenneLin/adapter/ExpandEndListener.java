/*
 * Ends the group un-highlight in `BookShelfAdapter`: stops the back view's fill-after scale and
 * shows the group's name label again.
 */
package com.fenneLin.adapter;

import android.view.View;
import android.view.animation.Animation;

import com.fenneLin.anim.AnimationEndAdapter;

final class ExpandEndListener extends AnimationEndAdapter {
    private final View v;
    private final View vgroup;
    final BookShelfAdapter owner;

    ExpandEndListener(final BookShelfAdapter adapter, final View v,
	    final View vgroup) {
	owner = adapter;
	this.v = v;
	this.vgroup = vgroup;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
	v.clearAnimation();
	this.vgroup.setVisibility(View.VISIBLE);
    }
}
