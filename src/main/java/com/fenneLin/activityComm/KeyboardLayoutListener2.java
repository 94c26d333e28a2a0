/*
 * Global layout listener that, on each layout pass, posts a KeyboardPaddingRunnable2 to adjust the
 * input tool's bottom padding.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class KeyboardLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    final BookBarDetailBaseActivity activity;
    private final View decorView;
    private final LinearLayout inputTool;
    private final int orgLeft;
    
    KeyboardLayoutListener2(BookBarDetailBaseActivity activity, View decorView, LinearLayout inputTool, int orgLeft) {
        this.activity = activity;
        this.decorView = decorView;
        this.inputTool = inputTool;
        this.orgLeft = orgLeft;
    }
    
    @Override
    public void onGlobalLayout() {
        // Waits 300 ms while firstLoad is set and 10 ms after. The runnable clears firstLoad when
        // it runs, so only the passes before that first run get the long delay.
        decorView.postDelayed(new KeyboardPaddingRunnable2(this, 
            decorView, inputTool, orgLeft), activity.firstLoad ? 300 : 10);
    }
}
