/*
 * Hides the soft keyboard from the fragment's search input when run; SearchToggleClickListener
 * posts it with a delay after closing the search bar, and a null manager makes it do nothing.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable implements Runnable {
    private final InputMethodManager inputMethodManager;
    final SearchToggleClickListener toggleListener;

    HideKeyboardRunnable(SearchToggleClickListener toggleListener, InputMethodManager inputMethodManager) {
        this.toggleListener = toggleListener;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public final void run() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(toggleListener.fragment.searchInput.getWindowToken(), 0);
        }
    }
}
