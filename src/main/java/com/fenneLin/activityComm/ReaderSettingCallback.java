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
		// Stores the chosen index for the current book in the content cache.
		BookContentCache.getInstance().updateIndex(index, reader.currentBookIndex);
	}
}
