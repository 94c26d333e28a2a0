/*
 * Callback for a scale with its focus point, move deltas and fling velocities.
 */
package com.fenneLin.views;

public interface OnGestureListener
{
    public void onScale(float scale, float focusX, float focusY);
    public void onMove(float deltaX, float deltaY);
    public void onFling(float velocityX, float velocityY);
}
