package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

/**
 * Reloads the book list whichever button is chosen.
 */
final class RefreshBooksCallback implements ButtonClickListener {
	final MyBooksActivity activity;
	
	RefreshBooksCallback(MyBooksActivity mybooksactivity) {
		activity = mybooksactivity;
	}

	@Override
	public final void onSelected(int i) {
		activity.bookController.refreshBooks();
	}
}
