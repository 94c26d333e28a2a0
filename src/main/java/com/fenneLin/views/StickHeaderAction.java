package com.fenneLin.views;

/**
 * Folds the sticky header away: at once when it is first set, else with the hide animation.
 */
final class StickHeaderAction implements Runnable {
	final PullToRefreshListView listView;
	private final boolean alpha;
	private final boolean initial;

	StickHeaderAction(PullToRefreshListView listView, boolean alpha, boolean initial) {
		this.listView = listView;
		this.alpha = alpha;
		this.initial = initial;
	}

	@Override
	public void run() {
		if (initial) {
			listView.collapseStickHeader();
		} else {
			listView.hideHeader();
		}
	}
}
