/*
 * Measures how much of the root view the visible window frame leaves uncovered. While the keyboard
 * shows, it sets the container's bottom padding to basePadding plus 15 dp, and otherwise back to
 * basePadding. It also clears the activity's firstLoad flag so that later checks use the short
 * delay.
 */
package com.fenneLin.activityComm;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.util.AppUtils;

final class KeyboardPaddingRunnable implements Runnable {
    final KeyboardLayoutListener owner;
    private final View rootView;
    private final LinearLayout container;
    private final int basePadding;

    KeyboardPaddingRunnable(KeyboardLayoutListener keyboardLayoutListener, View view, LinearLayout linearLayout, int n) {
        this.owner = keyboardLayoutListener;
        this.rootView = view;
        this.container = linearLayout;
        this.basePadding = n;
    }

    @Override
    public final void run() {
        this.owner.owner.firstLoad = false;
        Rect rect = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(rect);
        // the soft keyboard counts as shown when it covers more than 128px of the root view
        if (this.rootView.getRootView().getHeight() - rect.bottom > 128) {
            // Padding is only changed when it differs, because setPadding with requestLayout
            // starts another layout pass, which posts another check; skipping equal values stops
            // that cycle. For example, with basePadding 20 and 15 dp equal to 30 px, the target
            // padding is 50.
            if (this.container.getPaddingBottom() != this.basePadding + AppUtils.dpToPx(15.0f)) {
                this.container.setPadding(this.container.getPaddingLeft(), this.container.getPaddingTop(), this.container.getPaddingRight(), this.basePadding + AppUtils.dpToPx(15.0f));
                this.rootView.requestLayout();
                this.rootView.invalidate();
            }
        } else if (this.container.getPaddingBottom() != this.basePadding) {
            this.container.setPadding(this.container.getPaddingLeft(), this.container.getPaddingTop(), this.container.getPaddingRight(), this.basePadding);
            this.rootView.requestLayout();
            this.rootView.invalidate();
        }
    }
}
