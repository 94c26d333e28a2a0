package com.fenneLin.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures for the WheelView.
 */
final class WheelViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final WheelView wheelView;

	WheelViewGestureListener(WheelView wheelview) {
		wheelView = wheelview;
	}

	@Override
	public final boolean onDown(MotionEvent motionevent) {
		// A tap stops a scroll in progress and consumes the event; otherwise it is not consumed.
		if (wheelView.scrollingPerformed) {
			wheelView.scroller.forceFinished(true);
			wheelView.clearMessages();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean onFling(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		wheelView.lastScrollY = wheelView.currentItem * wheelView.getItemHeight() + wheelView.scrollingOffset;
		int i;
		// Cyclic wheels fling without bounds; others stop at the total item height.
		if (wheelView.cyclic)
			i = 0x7fffffff;
		else
			i = wheelView.adapter.getItemCount() * wheelView.getItemHeight();
		int j;
		if (wheelView.cyclic)
			j = -i;
		else
			j = 0;
		// Fling speed is halved and inverted to match the content direction.
		wheelView.scroller.fling(0, wheelView.lastScrollY, 0, (int) (-f1) / 2, 0, 0, j, i);
		WheelView.access$2000(wheelView);
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		// Starts scrolling before moving by the inverted distance.
		WheelView.access$1400(wheelView);
		WheelView.access$900(wheelView, (int) (-f1));
		return true;
	}
}
