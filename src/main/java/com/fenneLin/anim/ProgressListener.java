/*
 * Receives CollapseAnimation's interpolated progress on every applied frame.
 */
package com.fenneLin.anim;

public interface ProgressListener
{
    public abstract void onProgress(float fl);
}
