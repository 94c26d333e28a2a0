/*
 * Drag helper that keeps the dragged ImageView and its drag coordinates, and invalidates the grid
 * each time they move so the grid redraws. Alpha is applied to the image's drawable, not to a
 * window, and isWindowMode returns true.
 */
package com.fenneLin.views;

import android.view.View;
import android.widget.ImageView;

final class ImageDragHelper implements DragHelper {
    /**
     * Must be assigned before setPosition or setPositionAlpha runs, since both call invalidate on
     * it.
     */
    DragGrid grid;

    private int dragX;
    private int dragY;
    private ImageView imageView;

    @Override
    public final void reset() {
        this.imageView = null;
        this.dragX = 0;
        this.dragY = 0;
    }

    @Override
    public final void setAlpha2(float alpha) {
        if (this.imageView != null) {
            // Full opacity maps to 255, and any other alpha is scaled against 240. Example: 0.7
            // gives 168 and 0.99 gives 237.
            if (alpha == 1.0F) {
                this.imageView.getDrawable().setAlpha(255);
            } else {
                this.imageView.getDrawable().setAlpha((int) (240.0F * alpha));
            }

        }
    }

    @Override
    public final void setPosition(int x, int y) {
        this.dragX = x;
        this.dragY = y;
        this.grid.invalidate();
    }

    @Override
    public final void setPositionAlpha(int x, int y, float alpha) {
        this.dragX = x;
        this.dragY = y;
        if (this.imageView != null) {
            if (alpha == 1.0F) {
                this.imageView.getDrawable().setAlpha(255);
            } else {
                this.imageView.getDrawable().setAlpha((int) (240.0F * alpha));
            }
        }
        grid.invalidate();

    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        // This has no null check, unlike the alpha setters, so it must come after startDrag and
        // before reset.
        this.imageView.setPadding(left, top, right, bottom);
    }

    @Override
    public final void startDrag(View view, int x, int y, int width, int height) {
        this.imageView = (ImageView)view;
        this.dragX = x;
        this.dragY = y;
    }

    @Override
    public final View getView() {

        return this.imageView;
    }

    @Override
    public final int[] getLocation() {

        // Returns a new array on each call, so a caller may change it without affecting the stored
        // coordinates.
        return new int[]{this.dragX, this.dragY};
    }

    @Override
    public final boolean isWindowMode() {
        return true;
    }

}
