/*
 * A vertical LinearLayout moved by its own Scroller with an overshoot interpolator, so each move
 * settles with a small bounce. Every move starts from the scroller's final position rather than
 * its current one, so a new call replaces the target of the move in flight. computeScroll applies
 * each frame and reports the Y offset to the listener.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class OverScrollWarpLayout extends LinearLayout {
	private Scroller scroller;
	OverScrollDragListener listener;
	public OverScrollWarpLayout(Context context) {
		super(context);
	    setOrientation(LinearLayout.VERTICAL);
	    scroller = new Scroller(getContext(), new OvershootInterpolator(0.75f));
	}
	public OverScrollWarpLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	    setOrientation(LinearLayout.VERTICAL);
	    scroller = new Scroller(getContext(), new OvershootInterpolator(0.75f));
	}
	public final void scrollToTop() {
		// Measured from the final position: if the last target was Y -140, this scrolls by +140 to
		// reach 0.
		int dx = 0 - scroller.getFinalX();
        int dy = 0 - scroller.getFinalY();
        smoothScrollBy(dx, dy);
    }
    public final void scrollToY(int y) {
        int dx = 0 - scroller.getFinalX();
        int dy = y - scroller.getFinalY();
        smoothScrollBy(dx, dy);
    }

    public final void smoothScrollBy(int dx, int dy) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        invalidate();
    }
    public final void setListener(OverScrollDragListener l){
    	listener = l;
    }
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if(listener!=null)
            	listener.onOverScroll(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }
}
