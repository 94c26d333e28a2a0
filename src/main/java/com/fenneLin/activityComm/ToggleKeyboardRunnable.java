/*
 * Toggles the soft keyboard when run, using HIDE_NOT_ALWAYS as the hide flag. A null input method
 * manager makes the run do nothing.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;

final class ToggleKeyboardRunnable implements Runnable {
	final MyBooksActivity activity;
	private final InputMethodManager manager;

	ToggleKeyboardRunnable(MyBooksActivity mybooksactivity, InputMethodManager inputmethodmanager) {
		activity = mybooksactivity;
		manager = inputmethodmanager;
	}

	@Override
	public final void run() {
		if(manager != null)
			manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
