package com.fenneLin.views;

import android.content.Context;
import android.widget.Scroller;

/**
 * Bounces a flung list at its edge: when the fling reaches the top (1) or bottom (2) with speed
 * left, the header or footer is pulled out in proportion to that speed and springs back.
 */
final class FlingController {
	private static final int MAX_BOUNCE_DP = 60;
	private final Scroller scroller;
	private final PullStateListener listener;
	private final int maxBounce;
	private int velocity;
	private int edge;
	private boolean bouncing;
	private boolean returning;

	FlingController(Context context, PullStateListener listener) {
		this.listener = listener;
		scroller = new Scroller(context);
		maxBounce = (int)(MAX_BOUNCE_DP * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The list has been flung with this speed (pixels per second).
	 */
	final void fling(int velocityY) {
		velocity = velocityY;
	}

	/**
	 * edge is 1 for the top and 2 for the bottom. A fling with no speed left, or one that arrives
	 * during a bounce, is ignored.
	 */
	final void onEdgeReached(int edge) {
		if (velocity == 0 || bouncing) {
			return;
		}
		this.edge = edge;
		// Bounce distance is speed / 40, capped at 60 dp. 2000 px/s gives 50 px, and at density 2
		// the cap is 120 px.
		int distance = Math.min(maxBounce, Math.abs(velocity) / 40);
		// The speed is used once, so reaching a later edge does not bounce again.
		velocity = 0;
		if (distance <= 0) {
			return;
		}
		bouncing = true;
		returning = false;
		// The header or footer goes out in 150 ms and comes back in 200 ms.
		scroller.startScroll(0, 0, 0, distance, 150);
		listener.onPullOffset(0, edge);
	}

	/**
	 * Moves the bounce one frame on; the list calls it from computeScroll.
	 */
	final void computeFling() {
		if (!bouncing) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			listener.onPullOffset(scroller.getCurrY(), edge);
		} else if (!returning) {
			returning = true;
			// The return starts from where the outward scroll stopped and ends at 0.
			int out = scroller.getCurrY();
			scroller.startScroll(0, out, 0, -out, 200);
			listener.onPullOffset(out, edge);
		} else {
			bouncing = false;
			listener.onPullOffset(0, edge);
		}
	}

	final void abortFling() {
		velocity = 0;
		if (bouncing) {
			scroller.forceFinished(true);
			bouncing = false;
			listener.onPullOffset(0, edge);
		}
	}
}
