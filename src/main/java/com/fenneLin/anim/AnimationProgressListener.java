/*
 * Receives a CallbackAnimation's interpolated progress on every applied frame.
 */
package com.fenneLin.anim;

public interface AnimationProgressListener
{
	public abstract void onAnimationProgress(float progress);
}
