/*
 * Draws a horizontal row of page dots, one child view per item. The current dot is larger, takes
 * the active colour and shows its 1-based number; the others are small and unnumbered. setCount
 * rebuilds all children from the stored sizes, colours and flag, while setColors and
 * setCurrentIndex restyle existing children in place. setSizes and disable only change stored
 * values, so they take effect at the next setCount.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenneLin.util.AppUtils;

public class NumberIndicator extends LinearLayout {

    private int activeColor;
    private int activeSize;
    private int currentIndex = 0;
    private int inactiveColor;
    private int inactiveSize;
    private boolean enabled;

    public NumberIndicator(Context context) {
        super(context);
        initialize(context);
    }

    public NumberIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {

        setOrientation(HORIZONTAL);
        inactiveSize = AppUtils.dpToPx(context, 6);
        activeSize = AppUtils.dpToPx(context, 16);
        inactiveColor = 0xffffffff;
        activeColor = 0xffe67168;
        this.enabled = true;
    }

    public final void disable() {
        this.enabled = false;
    }

    /**
     * Existing children are removed first, so repeated calls do not add duplicates. A count of
     * zero leaves the row empty.
     */
    public final void setCount(int count) {

        if (getChildCount() > 0)
            this.removeAllViews();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams param = null;
            CustomNumberOvalDrawableView v = null;
            // currentIndex survives rebuilds; if the count is not above it, no child is active.
            if (this.currentIndex == i) {
                param = new LinearLayout.LayoutParams(activeSize, activeSize);
                v = new CustomNumberOvalDrawableView(getContext());
                v.setFillColor(activeColor);
                v.setNumber(i + 1);
            } else {
                param = new LinearLayout.LayoutParams(inactiveSize, inactiveSize);
                v = new CustomNumberOvalDrawableView(getContext());
                v.setFillColor(inactiveColor);
            }
            v.setShowNumber(this.enabled);
            // Every dot but the first gets an 8dp left gap.
            if (i != 0)
                param.leftMargin = AppUtils.dpToPx(getContext(), 8);
            addView(v, param);
        }
    }

    public final void setColors(int inactiveColor, int activeColor) {

        this.inactiveColor = inactiveColor;
        this.activeColor = activeColor;
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            CustomNumberOvalDrawableView v = (CustomNumberOvalDrawableView) getChildAt(i);
            if (i == currentIndex) {
                v.setSizeFillNumber(activeSize, this.activeColor, currentIndex + 1);
            } else {
                // Inactive dots get -1 in place of a number.
                v.setSizeFillNumber(inactiveSize, this.inactiveColor, -1);
            }
        }
    }

    public final void setCurrentIndex(int currentIndex) {

        // A negative or unchanged index is ignored. A child must exist at the new index because
        // its cast result is used directly. For example, with 3 dots moving from 0 to 2, dot 0
        // shrinks and dot 2 grows and shows 3.
        if (currentIndex < 0 || currentIndex == this.currentIndex)
            return;
        CustomNumberOvalDrawableView v = (CustomNumberOvalDrawableView) getChildAt(this.currentIndex);
        // The old index can exceed the child count after a smaller setCount, so a missing child is
        // skipped.
        if (v != null) {
            v.setSizeFillNumber(inactiveSize, this.inactiveColor, -1);
        }
        ((CustomNumberOvalDrawableView) getChildAt(currentIndex)).setSizeFillNumber(activeSize, this.activeColor, currentIndex + 1);
        this.currentIndex = currentIndex;
    }

    public final void setSizes(int inactiveSize, int activeSize) {

        this.inactiveSize = inactiveSize;
        this.activeSize = activeSize;
    }
}
