/*
 * Dismisses the owning toast on a Back key-down; it returns true for every key, so the panel
 * consumes all key events while it has focus.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.View;

final class ToastBackKeyListener implements View.OnKeyListener {
	final FloatingToast toast;

	ToastBackKeyListener(FloatingToast floatingToast) {
		this.toast = floatingToast;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyevent) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyevent.getAction() == KeyEvent.ACTION_DOWN)) {
			this.toast.dismiss();
		}
		return true;
	}
}
