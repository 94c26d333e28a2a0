package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

/*
*ButtonClickListener
*确认按钮的回调
 */
final class ConfirmResultCallback implements ButtonClickListener {
	ConfirmResultCallback(TextReader reader) {
		this.reader = reader;
	}
	@Override
	public final void onSelected(int sel) {
		if (sel == 0) {
			// Only the first button (index 0) triggers the action; any other choice does nothing.
			reader.toggleAutoRead();
		}		
	}
	final TextReader reader;
}
