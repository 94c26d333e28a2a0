/*
 * Toggles the soft keyboard when run; CommentItemClickListener2 posts it after making the reply
 * input visible. A null input manager makes it do nothing.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;

final class ShowReplyKeyboardRunnable implements Runnable {
    final CommentItemClickListener2 listener;
    private final InputMethodManager imm;
    
    ShowReplyKeyboardRunnable(CommentItemClickListener2 listener, InputMethodManager imm) {
        this.listener = listener;
        this.imm = imm;
    }
    
    @Override
    public void run() {
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
