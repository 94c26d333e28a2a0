/*
 * Feeds gestures into WheelView's scroller. A touch during scrolling stops it, a drag scrolls by
 * the drag distance, and a fling starts the scroller and schedules the idle message that drives it
 * afterwards.
 */
package com.fenneLin.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final WheelView wheelView;

	WheelViewGestureListener(WheelView wheelview) {
		wheelView = wheelview;
	}

	@Override
	public final boolean onDown(MotionEvent motionevent) {
		if (wheelView.scrolling) {
			wheelView.scroller.forceFinished(true);
			wheelView.cancelMessages();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean onFling(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		wheelView.lastScrollY = wheelView.currentItem * wheelView.getItemHeight() + wheelView.scrollOffset;
		int i;
		// A cyclic wheel gets bounds of minus and plus Integer.MAX_VALUE; otherwise the bounds are
		// 0 and section count times item height.
		if (wheelView.cyclic)
			i = Integer.MAX_VALUE;
		else
			i = wheelView.adapter.getSectionCount() * wheelView.getItemHeight();
		int j;
		if (wheelView.cyclic)
			j = -i;
		else
			j = 0;
		// The fling runs at half the vertical velocity, negated like the drag distance.
		wheelView.scroller.fling(0, wheelView.lastScrollY, 0, (int) (-f1) / 2, 0, 0, j, i);
		wheelView.scheduleIdleMessage();
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		wheelView.startScrolling();
		wheelView.doScroll((int) (-f1));
		return true;
	}
}
