/*
 * Reacts to each global layout pass by posting a KeyboardPaddingRunnable, which checks for the
 * soft keyboard and adjusts the container's bottom padding.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Activity_StarShareTopicReplyDetail owner;
    private final View rootView;
    private final LinearLayout container;
    private final int basePadding;

    KeyboardLayoutListener(Activity_StarShareTopicReplyDetail activity_StarShareTopicReplyDetail, View view, LinearLayout linearLayout, int n) {
        this.owner = activity_StarShareTopicReplyDetail;
        this.rootView = view;
        this.container = linearLayout;
        this.basePadding = n;
    }

    @Override
    public final void onGlobalLayout() {
        View view = this.rootView;
        KeyboardPaddingRunnable keyboardPaddingRunnable = new KeyboardPaddingRunnable(this, view, this.container, this.basePadding);
        // Checks posted while firstLoad is set wait 300 ms and later ones wait 10 ms; the runnable
        // clears firstLoad, so once the first check has run every later one uses the short delay.
        int n = this.owner.firstLoad ? 300 : 10;
        view.postDelayed((Runnable)keyboardPaddingRunnable, (long)n);
    }
}
