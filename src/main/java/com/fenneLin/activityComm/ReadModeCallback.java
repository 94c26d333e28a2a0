/*
 * Builds the reader's catalog in the mode picked in a radio group. number_rb maps to 1, other_rb
 * to 2, and any other selection or none to 0; the result is passed to generateCatalog.
 */
package com.fenneLin.activityComm;

import android.widget.RadioGroup;

import com.free.xsw.reader.R;
import com.fenneLin.dialog.ButtonClickListener;

final class ReadModeCallback implements ButtonClickListener {
	final TextReader reader;
	private final RadioGroup radioGroup;
	ReadModeCallback(TextReader owner, RadioGroup group) {
		reader = owner;
		radioGroup = group;
	}

	@Override
	public void onSelected(int which) {
		int r_index = radioGroup.getCheckedRadioButtonId();
		int checkedId = 0;
		if (r_index == R.id.number_rb)
		{
			checkedId = 1;
		} else if (r_index == R.id.other_rb) {
			checkedId = 2;
		}
		reader.generateCatalog (checkedId, reader);
	}

}
