/*
 * Drives WheelView's scroller one step per message. Each step advances the scroller, scrolls by
 * the change since the last position and re-sends the same message until the scroller finishes.
 */
package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

final class WheelViewScrollHandler extends Handler {
	final WheelView wheelView;

	WheelViewScrollHandler(WheelView wheelview) {
		wheelView = wheelview;
	}

	@Override
	public final void handleMessage(Message message) {
		wheelView.scroller.computeScrollOffset();
		int i = wheelView.scroller.getCurrY();
		int j = wheelView.lastScrollY - i;
		wheelView.lastScrollY = i;
		if (j != 0)
			wheelView.doScroll(j);
		if (Math.abs(i - wheelView.scroller.getFinalY()) <= 0) {
			wheelView.scroller.getFinalY();
			wheelView.scroller.forceFinished(true);
		}
		// When finished, message 0 starts a snap and any other message ends the scroll.
		if (!wheelView.scroller.isFinished())
			wheelView.scrollHandler.sendEmptyMessage(message.what);
		else if (message.what == 0)
			wheelView.startSnap();
		else
			wheelView.onScrollFinished();
	}
}
