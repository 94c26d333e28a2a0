/*
 * Scrolls the contents list when a page is picked, except when index equals pageCount; the offset
 * is index times the page size, so with a size of 50, index 2 scrolls to 100.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnAdapterItemListener;

final class ContentPageChangeListener implements OnAdapterItemListener {
	final Detail_BookContents contents;
	ContentPageChangeListener(Detail_BookContents contents)
	{
		this.contents = contents;
	}
	@Override
	public void onItemPicked(MyAdapterView<?> parent, int index) {
		if (contents.pageCount != index)
			Detail_BookContents.scrollToPage(contents, index*Config.BookSec.iBookConentPageSize);
	}
}
