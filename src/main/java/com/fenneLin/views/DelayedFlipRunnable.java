package com.fenneLin.views;

/**
 * Ends the edge-page turn once its animation time has passed, so the last page shows again.
 */
final class DelayedFlipRunnable implements Runnable {
	private final PageView view;

	DelayedFlipRunnable(PageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.cancelPageTurn(false);
	}
}
