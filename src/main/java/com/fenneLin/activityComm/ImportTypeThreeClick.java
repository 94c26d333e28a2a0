/*
 * Ties one dialog option to the book list action with code 3 for a given item type. The action
 * runs before the dialog is dismissed, and the tapped view is not read.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class ImportTypeThreeClick implements android.view.View.OnClickListener {
	final MyBooksActivity activity;
	private final int type;
	private final AnimatedDialog dialog;
	
	ImportTypeThreeClick(MyBooksActivity mybooksactivity, int i, AnimatedDialog animateddialog) {
		activity = mybooksactivity;
		type = i;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
		MyBooksActivity.handleItemAction(activity, type, 3);
		dialog.dismiss();
	}
}
