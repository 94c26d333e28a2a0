/*
 * Turns a leftward fling on FilePathSelect into a move to the parent directory through
 * FilePathSelect.goUp, and always returns false so the event is not consumed.
 */
package com.fenneLin.activityComm;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FilePathSelectGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FilePathSelect select;

    FilePathSelectGestureListener(FilePathSelect filePathSelect) {
        this.select = filePathSelect;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fast, mostly horizontal swipe to the left
        if (e1.getX() - e2.getX() > 50.0f && Math.abs(velocityX) > 100.0f && Math.abs(e1.getY() - e2.getY()) < e1.getX() - e2.getX()) {
            // Example: a 120px leftward move with 30px vertical drift at velocity 300 passes all
            // three tests, while a 40px move fails the distance test.
            FilePathSelect.goUp(this.select);
        }
        return false;
    }
}
