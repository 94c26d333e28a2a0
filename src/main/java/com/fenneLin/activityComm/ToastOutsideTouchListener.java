/*
 * Dismisses the toast when a touch goes down outside its view, testing against the view's drawing
 * rectangle in its own coordinates.
 */
package com.fenneLin.activityComm;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class ToastOutsideTouchListener implements View.OnTouchListener {
	final FloatingToast toast;

	ToastOutsideTouchListener(FloatingToast floatingToast) {
		this.toast = floatingToast;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			// The Rect is created on the first touch and reused after that.
			if (this.toast.bounds == null) {
				this.toast.bounds = new Rect();
			}
			this.toast.view.getDrawingRect(this.toast.bounds);
			if (!this.toast.bounds.contains((int) motionevent.getX(),
					(int) motionevent.getY())) {
				this.toast.dismiss();
			}
		}
		return true;
	}
}
