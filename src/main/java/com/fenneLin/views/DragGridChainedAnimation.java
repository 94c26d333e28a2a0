/*
 * Raises DragGrid's animating flag at start and passes the start on to next, if set; at end it
 * clears the animation on target, or on the grid itself when target is null, and lowers the flag.
 * The end event is not forwarded to next.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.animation.Animation;

final class DragGridChainedAnimation extends com.fenneLin.anim.AnimationEndAdapter
{
    final DragGrid grid;
    private final com.fenneLin.anim.AnimationEndAdapter next;
    private final View target;

    DragGridChainedAnimation(DragGrid draggrid, com.fenneLin.anim.AnimationEndAdapter animationendadapter, View view)
    {
        grid = draggrid;
        next = animationendadapter;
        target = view;
    }

    public final void onAnimationEnd(Animation animation)
    {
        if (target == null)
            grid.clearAnimation();
        else
            target.clearAnimation();
        grid.animating = false;
    }

    public final void onAnimationStart(Animation animation)
    {
        grid.animating = true;
        if (next != null)
            next.onAnimationStart(animation);
    }
}
