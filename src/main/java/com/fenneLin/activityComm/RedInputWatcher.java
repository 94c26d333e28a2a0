package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clamps red to 0..255. Empty or out-of-range input is rewritten, which triggers this watcher
 * again with a valid value.
 */
final class RedInputWatcher implements TextWatcher {
	final ColorPicker picker;
	RedInputWatcher(ColorPicker picker) {
		this.picker = picker;
	}
	public final void afterTextChanged(Editable s) {
		if(s != null && s.toString().length() > 0){
			int value = Integer.parseInt(s.toString());
			if(value < 0){
				picker.redEdit.setText("0");
				return;
			}
			if(value > 255){
				picker.redEdit.setText("255");
				return;
			}
			if(picker.editListenEnabled){
				// Removing first collapses rapid edits into one queued update.
				picker.handler.removeMessages(1);
				picker.handler.sendEmptyMessage(1);
			}
			else{
				picker.handler.removeMessages(0);
				picker.handler.sendEmptyMessage(0);
			}
		}
		else{
			picker.redEdit.setText("0");
		}
	}
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}
	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}
}
