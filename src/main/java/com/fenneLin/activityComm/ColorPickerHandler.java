/*
 * Runs applyEditedColor on the picker for each queued message, passing true only for what 1, which
 * the input watchers post while editListenEnabled is set.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

final class ColorPickerHandler extends Handler {
	final ColorPicker picker;
	ColorPickerHandler(ColorPicker picker) {
		this.picker = picker;
	}
	public final void handleMessage(Message msg) {
		if(msg.what == 1){
			ColorPicker.applyEditedColor(picker, true);
		}
		else{
			ColorPicker.applyEditedColor(picker, false);
		}
	}
}
