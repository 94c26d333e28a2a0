package com.fenneLin.views;

/**
 * Redraws the page a second after a colour change, without the hint shown meanwhile.
 */
final class HideHintRunnable implements Runnable {
	private final PageView view;

	HideHintRunnable(PageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// This only redraws; the one-second delay is set by whoever posts it.
		view.advancePageState();
	}
}
