/*
 * Clears the pending search name and marks the cover state idle when a gallery closes, but only
 * once a detail dialog has been shown.
 */
package com.fenneLin.views;

import android.content.DialogInterface;

//dialog消失事件监听器
final class CoverDismissListener implements DialogInterface.OnDismissListener {
	final BookCoverManager manager;

	CoverDismissListener(BookCoverManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (manager.activeDialog != null) {
			manager.setBookName("");
			manager.coverState = 0;
		}
	}
}
