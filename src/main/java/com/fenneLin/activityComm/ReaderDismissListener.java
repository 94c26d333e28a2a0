/*
 * When the dialog is dismissed, the reader can use the system UI and Config's iFullScreen is set,
 * clears the reader's pending full-screen state and hides its menu at once.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.config.Config;

final class ReaderDismissListener implements DialogInterface.OnDismissListener {
	final TextReader reader;
	ReaderDismissListener(TextReader owner) {
		reader = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (reader.canUseSystemUi()) {
			if (Config.ReaderSec.iFullScreen) {
			TextReader.clearFullScreenPending(reader);
			TextReader.hideMenuNow(reader);
			}
		}
	}

}
