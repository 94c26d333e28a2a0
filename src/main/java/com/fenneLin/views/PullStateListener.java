package com.fenneLin.views;

/**
 * Told how far a list's header (direction 1) or footer (2) is pulled out.
 */
interface PullStateListener {
	void onPullOffset(int offset, int direction);
}
