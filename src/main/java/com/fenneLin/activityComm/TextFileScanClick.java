/*
 * Closes the dialog and then starts a scan for book files through FileFilterRunnable.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.views.CheckSwitchBox;

final class TextFileScanClick implements android.view.View.OnClickListener {
	final MyBooksActivity activity;
	private final AnimatedDialog dialog;
	private final CheckSwitchBox checkBox;
	
	TextFileScanClick(MyBooksActivity mybooksactivity, AnimatedDialog animateddialog, CheckSwitchBox checkswitchbox) {
		activity = mybooksactivity;
		dialog = animateddialog;
		checkBox = checkswitchbox;
	}

	@Override
	public final void onClick(View view) {
        dialog.dismiss();
		// The scan is posted 300 ms later on the sort button. The pattern matches names ending in
		// .txt, .umd, .epub or .ucnovel, with the extension case-insensitive, so "Book.TXT"
		// matches.
		activity.sortButton.postDelayed(new FileFilterRunnable(this, "(.+(\\.(?i)(txt|umd|epub|ucnovel))$)", checkBox), 300L);
	}
}
