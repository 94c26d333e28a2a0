/*
 * Deferred refresh of a tags layout that lays the tags out first and then updates the layout's
 * visibility.
 */
package com.fenneLin.views;

final class TagsRefreshRunnable implements Runnable {
	final TagsLinearLayout layout;

	TagsRefreshRunnable(TagsLinearLayout taglinearlayout) {
		layout = taglinearlayout;
	}

	@Override
	public final void run() {
		layout.layoutTags();
		layout.updateVisibility();
	}
}
