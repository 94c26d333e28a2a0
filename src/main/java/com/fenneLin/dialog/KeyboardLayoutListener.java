package com.fenneLin.dialog;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Registered on the dialog's decor view by showSoftInput. Each layout pass posts a PaddingAdjuster
 * 300 ms later, so the keyboard check runs after the window's visible frame has settled.
 */
final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AnimatedDialog dialog;
	private final View view;
	private final View padView;
	private final int basePadding;
	
	KeyboardLayoutListener(AnimatedDialog dialog, View view, View padView, int basePadding) {
		this.dialog = dialog;
		this.view = view;
		this.padView = padView;
		this.basePadding = basePadding;
	}
	
	@Override
	public void onGlobalLayout() {
		view.postDelayed(new PaddingAdjuster(this, view, padView, basePadding), 300);
	}
}
