/*
 * Dialog dismiss listener that restarts automatic reading: when the dialog closes and the book
 * view still reports auto-reading, resumeAutoRead is called.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

/*
*OnDismiss
*关闭后继续自动阅读
 */
final class AutoReadDismissListener implements OnDismissListener {
	AutoReadDismissListener(TextReader reader) {
		this.reader = reader;
	}
	@Override
	public final void onDismiss(DialogInterface arg0) {
		if (reader.bookView.isAutoReading()) {
			reader.bookView.resumeAutoRead();
		}
	}
	final TextReader reader;
}
