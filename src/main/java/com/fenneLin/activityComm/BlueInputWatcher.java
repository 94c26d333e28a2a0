package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

final class BlueInputWatcher implements TextWatcher {
	final ColorPicker picker;
	BlueInputWatcher(ColorPicker picker) {
		this.picker = picker;
	}
	public final void afterTextChanged(Editable s) {
		if(s != null && s.toString().length() > 0){
			int value = Integer.parseInt(s.toString());
			if(value < 0){
				picker.blueField.setText("0");
				return;
			}
			if(value > 255){
				picker.blueField.setText("255");
				return;
			}
			if(picker.updatingFields){
				picker.handler.removeMessages(1);
				picker.handler.sendEmptyMessage(1);
			}
			else{
				picker.handler.removeMessages(0);
				picker.handler.sendEmptyMessage(0);
			}
		}
		else{
			picker.blueField.setText("0");
		}
	}
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}
	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}
}
