package com.fenneLin.anim;

import android.view.animation.Animation;

/**
 * Told each frame of a CollapseAnimation with its interpolated position, 0 to 1.
 */
public interface AnimationFrameListener
{
    /**
     * Called on every frame while the animation runs.
     */
    public abstract void onAnimationFrame(Animation animation, float position);
}
