/*
 * Switches which stored color the picker edits: the checked radio selects the text color, the
 * background color, or for any other id the accent color, and both the preview view and showColor
 * receive that value.
 */
package com.fenneLin.activityComm;

import android.widget.RadioGroup;

import com.free.xsw.reader.R;

final class ColorModeChangeListener implements RadioGroup.OnCheckedChangeListener {
	final ColorPicker picker;
	ColorModeChangeListener(ColorPicker picker) {
		this.picker = picker;
	}
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.textcolor_radio){
			picker.colorView.setColor(picker.textColor);
			picker.showColor(picker.textColor);
		}
		else if(checkedId == R.id.radio1){
			picker.colorView.setColor(picker.backgroundColor);
			picker.showColor(picker.backgroundColor);
		}
		else{
			picker.colorView.setColor(picker.accentColor);
			picker.showColor(picker.accentColor);
		}
	}
}
