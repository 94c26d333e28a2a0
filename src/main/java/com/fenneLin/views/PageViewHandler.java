package com.fenneLin.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Redraws the page view on the main thread when asked from another thread.
 */
final class PageViewHandler extends Handler {
	private final PageView view;

	PageViewHandler(PageView view) {
		// Bound to the main looper, so advancePageState runs on the UI thread whichever thread
		// sends the message.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.advancePageState();
	}
}
