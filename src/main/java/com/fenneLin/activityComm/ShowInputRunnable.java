/*
 * Toggles the soft keyboard when run, for posting from the reply detail activity; a null
 * InputMethodManager makes it do nothing.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;

final class ShowInputRunnable implements Runnable {
    final Activity_StarShareTopicReplyDetail owner;
    private final InputMethodManager inputManager;

    ShowInputRunnable(Activity_StarShareTopicReplyDetail activity_StarShareTopicReplyDetail, InputMethodManager inputMethodManager) {
        this.owner = activity_StarShareTopicReplyDetail;
        this.inputManager = inputMethodManager;
    }

    @Override
    public final void run() {
        if (this.inputManager != null) {
            this.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
