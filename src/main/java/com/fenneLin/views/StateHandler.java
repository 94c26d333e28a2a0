package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

/**
 * Settles a ScrollableLinearLayout once its scroll ends: open (1) or closed (0). When the state
 * changed (obj true), its content source hears whether the header is now open.
 */
final class StateHandler extends Handler {
	final ScrollableLinearLayout layout;

	StateHandler(ScrollableLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message msg) {
		boolean open = msg.what == 1;
		layout.collapsing = false;
		layout.expanding = false;
		if (Boolean.TRUE.equals(msg.obj) && layout.contentSource != null) {
			if (open)
				layout.contentSource.onHeaderExpanded();
			else
				layout.contentSource.onHeaderCollapsed();
		}
	}
}
