package com.fenneLin.views;

/**
 * Starts an OverScrollView's refresh shortly after it is attached, as a pull past the header would.
 */
final class AutoRefreshTask implements Runnable {
	private final OverScrollView scrollView;

	AutoRefreshTask(OverScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		// Sets the state directly; no pull gesture takes place.
		scrollView.setRefreshState(2);
	}
}
