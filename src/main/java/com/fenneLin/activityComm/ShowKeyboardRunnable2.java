/*
 * Toggles the soft keyboard when run; SearchToggleClickListener posts it after focusing the search
 * input, so the toggle opens the keyboard there, and a null manager makes it do nothing.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable2 implements Runnable {
    private final InputMethodManager inputMethodManager;
    final SearchToggleClickListener toggleListener;

    ShowKeyboardRunnable2(SearchToggleClickListener toggleListener, InputMethodManager inputMethodManager) {
        this.toggleListener = toggleListener;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public final void run() {
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
