/*
 * Passes each frame's interpolated progress to an optional listener and leaves the transformation
 * itself to the base class.
 */
package com.fenneLin.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CallbackAnimation extends Animation {

    protected AnimationProgressListener listener;

    public CallbackAnimation()
    {
    }

    public CallbackAnimation(AnimationProgressListener listener1)
    {
        listener = listener1;
    }

    @Override
	protected void applyTransformation(float progress, Transformation transformation)
    {
        super.applyTransformation(progress, transformation);
        // With no listener set, frames still run, just without a callback.
        if(listener != null)
            listener.onAnimationProgress(progress);
    }

    public final void setListener(AnimationProgressListener progressListener)
    {
        listener = progressListener;
    }
}
