package com.fenneLin.views;

/**
 * Told when the user pulls an OverScrollView down far enough to refresh it.
 */
public interface DataArrivalListener {
	/**
	 * No data comes with the call; the listener fetches it itself.
	 */
	void onRefresh();
}
