/*
 * Fits the input tool's bottom padding to the soft keyboard. It measures the gap between the root
 * view's height and the bottom of the visible window frame, then picks orgLeft or orgLeft plus
 * 15dp. Padding is set and a relayout requested only when the value changes. This keeps the layout
 * it causes from making the listener post endless new work.
 */
package com.fenneLin.activityComm;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.util.AppUtils;

final class KeyboardPaddingRunnable2 implements Runnable {
    final KeyboardLayoutListener2 listener;
    private final View decorView;
    private final LinearLayout inputTool;
    private final int orgLeft;
    
    KeyboardPaddingRunnable2(KeyboardLayoutListener2 listener, View decorView, LinearLayout inputTool, int orgLeft) {
        this.listener = listener;
        this.decorView = decorView;
        this.inputTool = inputTool;
        this.orgLeft = orgLeft;
    }
    
    @Override
    public void run() {
        // After the first layout the padding follows the keyboard at once (see firstLoad's delay).
        BookBarDetailBaseActivity.disableFirstLoad(listener.activity);
        
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = decorView.getRootView().getHeight();
        // Example: a root height of 1920 and a visible bottom of 1100 give 820, above 128, so the
        // larger padding is used; a visible bottom of 1920 gives 0.
        int heightDifference = screenHeight - rect.bottom;
        
        // 高度差较大时认为软键盘已弹出，加大底部留白
        if (heightDifference > 128) {
            if (inputTool.getPaddingBottom() != orgLeft + AppUtils.dpToPx(15f)) {
                inputTool.setPadding(inputTool.getPaddingLeft(), 
                    inputTool.getPaddingTop(), 
                    inputTool.getPaddingRight(), 
                    orgLeft + AppUtils.dpToPx(15f));
                // Requesting layout and a redraw makes the new padding show at once.
                decorView.requestLayout();
                decorView.invalidate();
            }
        } else {
            if (inputTool.getPaddingBottom() != orgLeft) {
                inputTool.setPadding(inputTool.getPaddingLeft(), 
                    inputTool.getPaddingTop(), 
                    inputTool.getPaddingRight(), orgLeft);
                decorView.requestLayout();
                decorView.invalidate();
            }
        }
    }
}
