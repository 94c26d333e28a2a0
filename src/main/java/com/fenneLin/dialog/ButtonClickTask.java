/*
 * Runnable posted on a button click that reports the pressed button's index to its dialog's
 * listener.
 */
package com.fenneLin.dialog;

import android.view.View;

final class ButtonClickTask implements Runnable {
	private final View btn;
	final ReaderDialog dialog;

	ButtonClickTask(ReaderDialog dialog, View view) {
		super();
		this.dialog = dialog;
		btn = view;
	}

	@Override
	public void run() {
		int buttonindex;
		// Left maps to 0, right to -1, and any other view, in practice the third button, to -2.
		if (btn == dialog.leftButton)
			buttonindex = 0;
		else if (btn == dialog.rightButton)
			buttonindex = -1;
		else
			buttonindex = -2;
		dialog.listener.onSelected(buttonindex);
	}
}
