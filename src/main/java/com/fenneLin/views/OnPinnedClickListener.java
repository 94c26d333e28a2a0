package com.fenneLin.views;

import android.view.View;

/**
 * Told when the pinned section header of a PinnedHeaderPullToRefreshListView is tapped.
 */
public interface OnPinnedClickListener {
	void onPinnedClick(View view);
}
