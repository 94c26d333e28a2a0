package com.fenneLin.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * While text is being selected at a page edge, message 1 redraws the page so the selection follows.
 */
final class FlipHandler extends Handler {
	private final PageView view;

	FlipHandler(PageView view) {
		// Bound to the main looper, so the redraw runs on the UI thread wherever the message is
		// sent from.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what == 1)
			view.advancePageState();
	}
}
