package com.fenneLin.util;

import android.view.ViewTreeObserver;

/** Hands each layout pass of the window to its SoftInputAdjuster. */
final class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final SoftInputAdjuster adjuster;

	SoftInputLayoutListener(SoftInputAdjuster adjuster) {
		this.adjuster = adjuster;
	}

	@Override
	public void onGlobalLayout() {
		// Runs on every layout pass of the window, not only when the keyboard opens or closes.
		adjuster.layoutChanged();
	}
}
