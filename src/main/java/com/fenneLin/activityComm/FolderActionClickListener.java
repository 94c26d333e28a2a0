/*
 * Click handler that opens the folder view's ungroup dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class FolderActionClickListener implements View.OnClickListener {
	final BookshelfFragment owner;
	
	FolderActionClickListener(BookshelfFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View v) {
		owner.folderView.showUngroupDialog();
	}
}
