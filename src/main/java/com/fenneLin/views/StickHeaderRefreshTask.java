package com.fenneLin.views;

/**
 * Shows the sticky header again once the list is back at its header rows.
 */
final class StickHeaderRefreshTask implements Runnable {
	final PullToRefreshListView listView;

	StickHeaderRefreshTask(PullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		// A first visible position below the header count means a header row is on screen.
		if (listView.getFirstVisiblePosition() < listView.getHeaderViewsCount()) {
			listView.revealHeader();
		}
	}
}
