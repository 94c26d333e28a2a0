/*
 * Connects the book controller's list events to the book list activity. Start schedules a short
 * refresh, and added and removed texts go to the empty view. Stop and refresh copy controller
 * fields into the activity.
 */
package com.fenneLin.activityComm;

import com.fenneLin.filebrowser.BookListCallback;

final class MyBooksCallbacks implements BookListCallback {
	final MyBooksActivity activity;

	MyBooksCallbacks(MyBooksActivity mybooksactivity) {
		activity = mybooksactivity;
	}

	@Override
	public final void onStart() {
		MyBooksActivity.scheduleShortRefresh(activity);
	}

	@Override
	public final void onItemAdded(String s) {
		activity.emptyView.setActionText(s);
	}

	@Override
	public final void onStop() {
		// These are reference assignments, so the activity and the controller share the same
		// objects.
		activity.folderStates = activity.bookController.sectionMap;
		activity.initialOrderList = activity.bookController.dirItemsSnapshot;
	}

	@Override
	public final void onItemRemoved(String s) {
		activity.emptyView.setSubMessage(s);
	}

	@Override
	public final void onRefresh() {
		activity.folderOrderList = activity.bookController.dirItems;
		activity.selectedPaths = activity.bookController.charNames;
	}
}
