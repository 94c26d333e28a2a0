/*
 * Finishes a drop: run reports the end of the stored animation to listener, if any, then clears
 * grid.dropping, which DragGridTranslateUpdater sets on every progress step.
 */
package com.fenneLin.views;

final class DragGridEndRunnable
    implements Runnable
{
    final DragGrid grid;
    private final com.fenneLin.anim.AnimationEndAdapter listener;
    private final com.fenneLin.anim.CallbackAnimation animation;

    DragGridEndRunnable(DragGrid draggrid, com.fenneLin.anim.AnimationEndAdapter animationendadapter, com.fenneLin.anim.CallbackAnimation callbackanimation)
    {
        grid = draggrid;
        listener = animationendadapter;
        animation = callbackanimation;
    }

    public final void run()
    {
        if (listener != null)
            listener.onAnimationEnd(animation);
        grid.dropping = false;
    }
}
