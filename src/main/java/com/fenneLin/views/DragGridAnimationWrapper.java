/*
 * Tracks DragGrid's animating flag around an animation on a container view: start raises the flag,
 * and end always clears the container's animation, but lowers the flag and forwards to the
 * optional listener only when the animation's toString matches grid.animationTag, ignoring case.
 */
package com.fenneLin.views;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class DragGridAnimationWrapper extends com.fenneLin.anim.AnimationEndAdapter
{
    final DragGrid grid;
    private final android.view.ViewGroup container;
    private final android.view.animation.Animation.AnimationListener listener;

    DragGridAnimationWrapper(DragGrid draggrid, android.view.ViewGroup viewgroup, android.view.animation.Animation.AnimationListener animationlistener)
    {
        grid = draggrid;
        container = viewgroup;
        listener = animationlistener;
    }

    public final void onAnimationEnd(Animation animation)
    {
        container.clearAnimation();
        if (animation.toString().equalsIgnoreCase(grid.animationTag))
        {
            if (listener != null)
                listener.onAnimationEnd(animation);
            grid.animating = false;
        }
    }

    public final void onAnimationStart(Animation animation)
    {
        grid.animating = true;
    }
}
