/*
 * Animates MyGallery flings and smooth scrolls one frame per run. fling and smoothScrollBy prime a
 * Scroller, set the gallery's flinging flag and post this runnable. Each run turns the Scroller's
 * x into a clamped delta, scrolls the gallery and reposts until the Scroller ends or an edge stops
 * it.
 */
package com.fenneLin.views;

import android.widget.Scroller;

import com.fenneLin.adapter.BaseListAdapter;

final class GalleryFlingRunnable implements Runnable {
    final MyGallery gallery;
    Scroller scroller;
    private int lastX;

    public GalleryFlingRunnable(MyGallery g)
    {
    	gallery = g;
        scroller = new Scroller(gallery.getContext());
    }
    
	/**
	 * The adapter is handed the flinging flag before it changes; only the false path clears the
	 * flag, and the true path calls onFlingFinished instead.
	 */
	private void finishScroll(boolean notifyFinished)
	{
		scroller.forceFinished(true);
		if (gallery.adapter instanceof BaseListAdapter)
			((BaseListAdapter)gallery.adapter).setFlinging(gallery.flinging);
		if (notifyFinished)
		{
			gallery.onFlingFinished();
		} else {
			gallery.flinging = false;
		}
	}

	private void cancelPending() {
		gallery.removeCallbacks(this);
	}

	public void stop() {
		gallery.removeCallbacks(this);
		finishScroll(false);
	}

	public void fling(int velocityX) {
		if (velocityX == 0)
			return;
		gallery.flinging = true;
		cancelPending();
		// A positive velocity starts at 0 and a negative one at Integer.MAX_VALUE, so x can travel
		// within the 0..MAX_VALUE bounds.
		int initialX = (velocityX >= 0) ? 0 : Integer.MAX_VALUE;
		lastX = initialX;
		scroller.fling(initialX, 0, velocityX, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);

		gallery.post(this);
	}

	public void smoothScrollBy(int i) {
		if (i == 0)
			return;

		gallery.flinging = true;
		cancelPending();
		// Scrolls from 0 to -i with lastX 0, so for i = 120 the deltas over all runs add up to
		// 120.
		scroller.startScroll(0, 0, -i, 0, gallery.animationDuration);

		lastX = 0;
		gallery.post(this);
	}

	@Override
	public void run() {
		if (gallery.itemCount == 0) {
			finishScroll(true);
		} else {
			gallery.stopFling = false;

			Scroller impl = scroller;
			boolean flag = impl.computeScrollOffset(); // hasMore
			int x = impl.getCurrX();
			// A falling x gives a positive delta. Each step is capped at the content width minus
			// one, e.g. width 480 with 20 padding per side caps it at 439.
			int deltaX = lastX - x;
			if (deltaX > 0) {
				gallery.leadingPosition = gallery.firstPosition;
				deltaX = Math.min(gallery.getWidth() - gallery.getPaddingLeft()
						- gallery.getPaddingRight() - 1, deltaX);
			} else if (deltaX < 0) {
				int childCount = gallery.getChildCount();
				int position = (gallery.firstPosition + childCount) - 1;
				gallery.leadingPosition = position;
				deltaX = Math.max(-(gallery.getWidth() - gallery
						.getPaddingRight() - gallery.getPaddingLeft() - 1),
						deltaX);
			}

            // With stopAtEdges, moving right while the first item is flush with the left padding,
            // or left while the last item is flush with the right, stops the fling and snaps into
            // slots.
            if(this.gallery.stopAtEdges && (deltaX > 0 && this.gallery.firstPosition == 0 && this.gallery.getChildAt(0).getLeft() >= this.gallery.getPaddingLeft() ||
                    deltaX < 0 && this.gallery.firstPosition + this.gallery.getChildCount() == this.gallery.itemCount && this.gallery.getChildAt(this.gallery.getChildCount() - 1).getRight() <= this.gallery.getRight() - this.gallery.getLeft() - this.gallery.getPaddingRight()))
            {
                this.gallery.stopFling = true;
                this.gallery.scrollIntoSlots();
            }

            gallery.trackMotionScroll(deltaX);            
			if (flag && !gallery.stopFling) {
				lastX = x;
				gallery.post(this);
			} else {
				finishScroll(true);
			}

		}
	}

}
