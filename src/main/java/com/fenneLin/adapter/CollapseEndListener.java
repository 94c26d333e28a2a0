/*
 * Ends the book un-highlight in `BookShelfAdapter`: stops the back view's animation, shows the
 * corner badge again, then hides the back view and removes its pressed background.
 */
package com.fenneLin.adapter;

import android.view.View;
import android.view.animation.Animation;

import com.fenneLin.anim.AnimationEndAdapter;

final class CollapseEndListener extends AnimationEndAdapter {
    private final View v;
    private final View vgroup;
    final BookShelfAdapter owner;

    CollapseEndListener(final BookShelfAdapter adapter, final View v, final View vgroup) {
	owner = adapter;
	this.v = v;
	this.vgroup = vgroup;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
	v.clearAnimation();
	vgroup.setVisibility(View.VISIBLE);
	v.setVisibility(View.INVISIBLE);
	v.setBackgroundResource(0);
    }
}
