/*
 * Click handler that calls the folder view's dismissLater, unlike FolderCloseRunnable, which calls
 * dismiss(false).
 */
package com.fenneLin.activityComm;

import android.view.View;

final class FolderSecondActionClickListener implements View.OnClickListener {
	final BookshelfFragment owner;
	
	FolderSecondActionClickListener(BookshelfFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View v) {
		owner.folderView.dismissLater();
	}
}
