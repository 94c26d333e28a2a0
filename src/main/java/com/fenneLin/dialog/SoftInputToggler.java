package com.fenneLin.dialog;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted 200 ms after showSoftInput places the cursor. It toggles the soft keyboard, showing it if
 * hidden and hiding it if shown, unless it was shown with SHOW_FORCED.
 */
final class SoftInputToggler implements Runnable {
	final AnimatedDialog dialog;
	private final InputMethodManager inputManager;

	SoftInputToggler(AnimatedDialog dialog, InputMethodManager inputManager) {
		this.dialog = dialog;
		this.inputManager = inputManager;
	}

	@Override
	public void run() {
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
