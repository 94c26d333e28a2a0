/*
 * Contract for the floating image that follows a drag: start it on a view, move and fade it, pad
 * it, read its location, and reset it.
 */
package com.fenneLin.views;

import android.view.View;

public interface DragHelper
 {
    void reset();

    void setAlpha2(float alpha);

    void setPosition(int x, int y);

    void setPositionAlpha(int x, int y, float alpha);

    void setPadding(int left, int top, int right, int bottom);

    void startDrag(View view, int x, int y, int width, int height);

    View getView();

    int[] getLocation();

    boolean isWindowMode();
}
