/*
 * Reopens the current book whenever a button in the group is checked. utf8_rb gives index 1,
 * ucs2_rb 3 and ansi_rb 0; any other id keeps -1, which is passed to TextReader.openBook.
 */
package com.fenneLin.activityComm;

import android.widget.RadioGroup;

import com.free.xsw.reader.R;

final class ReaderCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final TextReader reader;
	ReaderCheckedListener(TextReader owner) {
		reader = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int pageIndex = -1;
		if (checkedId == R.id.utf8_rb) {
			pageIndex = 1;
		} else if (checkedId == R.id.ucs2_rb) {
			pageIndex = 3;
		} else if (checkedId == R.id.ansi_rb) {
			pageIndex = 0;
		}
		TextReader.openBook(reader, reader.bookFilePath, pageIndex);
	}

}
