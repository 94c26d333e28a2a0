/*
 * Toggles the soft keyboard when run, and is posted by CommentItemClickListener after the reply
 * dialog opens.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;

final class DelayedShowKeyboardRunnable implements Runnable {
    final CommentItemClickListener owner;
    private final InputMethodManager inputManager;

    DelayedShowKeyboardRunnable(CommentItemClickListener commentItemClickListener, InputMethodManager inputMethodManager) {
        this.owner = commentItemClickListener;
        this.inputManager = inputMethodManager;
    }

    @Override
    public final void run() {
        // getSystemService can return null, so in that case the toggle is skipped rather than
        // throwing.
        if (this.inputManager != null) {
            this.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
