package com.fenneLin.activityComm;

import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.views.OnIndexSelectedListener;

final class ReaderSettingCallback implements OnIndexSelectedListener {
	final TextReader reader;
	ReaderSettingCallback(TextReader owner) {
		reader = owner;
	}

	@Override
	public void onIndexSelected(int index) {
		// Switches the online book to the chosen source, from the current chapter.
		BookContentCache.getInstance().switchSource(index, reader.currentBookIndex);
	}
}
