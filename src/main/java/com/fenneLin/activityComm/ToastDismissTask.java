/*
 * Runnable posted with the toast's duration as its delay; it dismisses the toast when the delay
 * ends.
 */
package com.fenneLin.activityComm;

final class ToastDismissTask implements Runnable {
	final FloatingToast toast;

	ToastDismissTask(FloatingToast floatingToast) {
		this.toast = floatingToast;
	}

	@Override
	public final void run() {
		this.toast.dismiss();
	}
}
