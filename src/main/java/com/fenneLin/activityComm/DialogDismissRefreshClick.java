/*
 * Keeps the book list activity and the one dialog it closes. The dismissal happens before the
 * controller message is sent, and the tapped view itself is never read.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

/**
 * Closes the dialog, then starts the scan for books.
 */
final class DialogDismissRefreshClick implements android.view.View.OnClickListener {
	final MyBooksActivity activity;
	private final AnimatedDialog dialog;
	
	DialogDismissRefreshClick(MyBooksActivity mybooksactivity, AnimatedDialog animateddialog) {
		activity = mybooksactivity;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		activity.bookController.sendEmptyMessage();
	}
}
