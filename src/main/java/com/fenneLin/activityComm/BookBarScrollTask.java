/*
 * Runnable that makes the fragment's forum bar the main list's sticky header when it runs.
 */
package com.fenneLin.activityComm;

final class BookBarScrollTask implements Runnable {
	final BookBarHomeFragment activity;

	BookBarScrollTask(BookBarHomeFragment fragment) {
		this.activity = fragment;
	}

	@Override
	public final void run() {
		activity.mainListView.setStickHeader(activity.forumBar, false, true);
	}
}
