package com.fenneLin.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenneLin.config.Config;

/**
 * Auto-read ticks: the message is the auto-read type; each tick moves the page one step (or counts
 * down a second of the page-turn delay) and the next follows, until reading cannot go on.
 */
final class AutoReadHandler extends Handler {
	private final PageView view;

	AutoReadHandler(PageView view) {
		// Bound to the main looper, so ticks reach the view on the UI thread whichever thread
		// creates the handler.
		super(Looper.getMainLooper());
		this.view = view;
	}

	/**
	 * Every tick resends the same what. For any type but 2, what indexes
	 * Config.ReaderSec.iAutoReadDelay.
	 */
	@Override
	public void handleMessage(Message msg) {
		// the page-turn type (2) counts its delay in seconds
		if (PageView.advanceAutoRead(view))
			sendEmptyMessageDelayed(msg.what, msg.what == 2 ? 1000 : Config.ReaderSec.iAutoReadDelay[msg.what]);
		else
			view.stopAutoRead();
	}
}
