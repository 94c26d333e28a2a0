/*
 * Applies the same hour clamp to a second EditText. The CharSequence passed to beforeTextChanged
 * is stored, and afterTextChanged replaces any value above 24 with "24".
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fenneLin.util.StringUtils;

final class HourInputWatcherAlt implements TextWatcher {
	final SystemSetting setting;
	private CharSequence temp;
	private final EditText editText;
	HourInputWatcherAlt(SystemSetting owner, EditText editText) {
		setting = owner;
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(Editable editable) {
			if (!StringUtils.isEmpty(temp.toString())&&
					Integer.parseInt(temp.toString())>24)
			{
				editText.setText(String.format("%d", 24));
				// The nested watcher call sees "24" and does nothing more. The cursor moves to the
				// end of the two digits.
				editText.setSelection(2);
			}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
		temp = text;
		
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		
	}

}
