/*
 * Runnable that toggles the soft keyboard when run, so it can be posted after a view becomes
 * visible; a null input manager makes it do nothing.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {
    final BookBarDetailBaseActivity activity;
    private final InputMethodManager imm;
    
    ShowKeyboardRunnable(BookBarDetailBaseActivity activity, InputMethodManager imm) {
        this.activity = activity;
        this.imm = imm;
    }
    
    @Override
    public void run() {
        if (imm != null) {
            // Toggling shows the keyboard when it is hidden and hides it when it is shown.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
