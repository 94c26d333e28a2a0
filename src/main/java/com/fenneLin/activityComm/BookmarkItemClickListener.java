package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener{
	final BookmarkManager manager;
	BookmarkItemClickListener(BookmarkManager manager) {
		this.manager=manager;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode a tap toggles the row's check; otherwise it opens the bookmark.
		if(this.manager.editing)
			this.manager.updateCheckState(position);
		else{
			this.manager.openBookmark(position);
		}
	}
}
