package com.fenneLin.dialog;

import android.graphics.Rect;
import android.view.View;

import com.fenneLin.util.AppUtils;

/**
 * Pads the bottom of the dialog content by 15 dp beyond its base padding while the soft keyboard
 * covers more than 128 px of the root view, and restores the base padding otherwise. For example,
 * with a root height of 1920 and a visible frame ending at 1200, 720 px are covered, so the
 * padding is added. Padding is set only when it differs from the target. Each change triggers a
 * new layout, which posts another adjuster, and this check stops that cycle once the padding
 * matches.
 */
final class PaddingAdjuster implements Runnable {
	final KeyboardLayoutListener keyboardListener;
	private final View rootView;
	private final View paddedView;
	private final int basePadding;
	
	PaddingAdjuster(KeyboardLayoutListener keyboardListener, View rootView, View paddedView, int basePadding) {
		this.keyboardListener = keyboardListener;
		this.rootView = rootView;
		this.paddedView = paddedView;
		this.basePadding = basePadding;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		Rect keypadRect = new Rect();
		rootView.getWindowVisibleDisplayFrame(keypadRect);
		// keyboard considered shown when more than 128px of the root view is covered
		if (rootView.getRootView().getHeight() - keypadRect.bottom > 128) {
			int r = AppUtils.dpToPx(15);
			if (paddedView.getPaddingBottom() != basePadding+r) {
				paddedView.setPadding(paddedView.getPaddingLeft(), paddedView.getPaddingTop(),
						paddedView.getPaddingRight(), basePadding+r);
				rootView.requestLayout();
				rootView.invalidate();
			} 
		} else if (paddedView.getPaddingBottom() != basePadding) {
			paddedView.setPadding(paddedView.getPaddingLeft(), paddedView.getPaddingTop(), paddedView.getPaddingRight(), basePadding);
			rootView.requestLayout();
			rootView.invalidate();
		}
	}
}
