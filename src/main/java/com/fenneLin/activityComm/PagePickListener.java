/*
 * Loads a different page of the contents list when a position is picked, unless that position
 * equals the manager's pageCount.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnAdapterItemListener;

final class PagePickListener implements OnAdapterItemListener
	{
		final Online_BookContentsManager manager;
		PagePickListener(Online_BookContentsManager onlinebookcontentsmanager)
			{
				manager = onlinebookcontentsmanager;
			}

		@Override
		public final void onItemPicked(MyAdapterView<?> myadapterview, int i)
			{
				// The picked position becomes a start offset: position 2 loads from twice the
				// configured page size.
				if (manager.pageCount != i)
					Online_BookContentsManager.loadPageWithProgress(manager, i * Config.BookSec.iBookConentPageSize);
			}
	}
