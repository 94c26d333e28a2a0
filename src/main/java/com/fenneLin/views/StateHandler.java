package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

/**
 * Tells the layout's content source that the layout has opened (message 1) or closed (0), when its
 * state changed.
 */
final class StateHandler extends Handler {
	final ScrollableLinearLayout layout;

	StateHandler(ScrollableLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		ListViewProvider source = layout.contentSource;
		// Only a Boolean.TRUE obj means the state changed. Any other obj, null included, is
		// dropped.
		if (source == null || !Boolean.TRUE.equals(msg.obj)) {
			return;
		}
		// Any what other than 1 counts as closed.
		if (msg.what == 1) {
			source.onHeaderExpanded();
		} else {
			source.onHeaderCollapsed();
		}
	}
}
