/*
 * When the dialog is dismissed, passes the popup's reader to TextReader.closeFeedbackDialog.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class TtsDismissListener implements DialogInterface.OnDismissListener {
	final ReaderPopup popup;

	TtsDismissListener(ReaderPopup readerPopup) {
		this.popup = readerPopup;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		TextReader.closeFeedbackDialog(this.popup.reader);
	}
}
