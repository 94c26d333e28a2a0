/*
 * Turns a rightward swipe on the archive browser into going up one directory.
 */
package com.fenneLin.activityComm;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ZipFlingListener extends GestureDetector.SimpleOnGestureListener {
	final ZipFileView zipView;
	ZipFlingListener(final ZipFileView zipView) {
		this.zipView = zipView;
	}
	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,final float velocityY) {
		// a mostly horizontal swipe to the right goes one level up
		if ((e2.getX() - e1.getX()) > 50
				&& Math.abs(velocityX) > 100
				&& Math.abs(e1.getY() - e2.getY()) < e2
						.getX() - e1.getX())
			ZipFileView.goBack(zipView);
		// Returns false so the fling is not consumed. For example, moving 80 right and 30 down at
		// speed 300 goes back, but 80 right and 90 down does not.
		return false;
	}
}
