/*
 * Dismiss listener whose onDismiss does nothing, for dialogs where closing needs no follow-up
 * action.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

/*
*OnDismiss
*关闭时不做任何处理
 */
final class EmptyDismissListener implements OnDismissListener {
	EmptyDismissListener(TextReader reader) {
		this.reader = reader;
	}
	@Override
	public final void onDismiss(DialogInterface arg0) {

	}
	final TextReader reader;
}
