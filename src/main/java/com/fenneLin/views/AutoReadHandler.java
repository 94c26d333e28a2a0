package com.fenneLin.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenneLin.config.Config;

/**
 * Auto-read ticks: the message is the auto-read type; each tick moves the page one step and the
 * next follows after the type's delay, until reading cannot go on.
 */
final class AutoReadHandler extends Handler {
	private final PageView view;

	AutoReadHandler(PageView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (PageView.advanceAutoRead(view))
			sendEmptyMessageDelayed(msg.what, Config.ReaderSec.iAutoReadDelay[msg.what]);
		else
			view.stopAutoRead();
	}
}
