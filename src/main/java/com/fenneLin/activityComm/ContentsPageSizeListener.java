/*
 * Loads a different page of the contents when an entry is picked in the page selector.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnAdapterItemListener;

final class ContentsPageSizeListener implements OnAdapterItemListener {	
	final YdxOnline_BookContentsManager manager;
	ContentsPageSizeListener(final YdxOnline_BookContentsManager manager) {
		this.manager = manager;
	}
	@Override
	public final void onItemPicked(final MyAdapterView<?> parent,final int index) {
		// Picking the index equal to maxPageIndex does nothing. Otherwise loading starts at page
		// size times index, so with a page size of 100, index 2 starts at 200.
		if(manager.maxPageIndex!=index) {				    	 								
			manager.loadContents(Config.BookSec.iBookConentPageSize*index);
		}
	}	
}
