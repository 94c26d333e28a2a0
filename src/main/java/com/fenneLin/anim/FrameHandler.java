package com.fenneLin.anim;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the runnables that FrameScheduler posts (message 1000) on the main thread.
 */
final class FrameHandler extends Handler {
	FrameHandler(byte unused) {
		// Bound to the main looper, whichever thread constructs it.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// Other messages, and objects that are not runnables, are ignored.
		if (msg.what == 1000 && msg.obj instanceof Runnable) {
			((Runnable)msg.obj).run();
		}
	}
}
