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
			// Only the first button (index 0), 退出自动阅读, acts: auto-read stops.
			reader.finishReading(false);
		}		
	}
	final TextReader reader;
}
