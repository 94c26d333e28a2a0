/*
 * Relays the pay dialog's answer to the second batch downloader. Button 0 counts as confirmed and
 * any other button as declined, passed on with the book id given at construction.
 */
package com.fenneLin.activityComm;

import com.fenneLin.http.BatchDownloader2;

final class PayConfirmListener implements com.fenneLin.dialog.ButtonClickListener
	{
		final Online_BookContentsManager manager;
		private final String bookId;
		PayConfirmListener(Online_BookContentsManager onlinebookcontentsmanager, String s)
			{
				manager = onlinebookcontentsmanager;
				bookId = s;
			}

		@Override
		public final void onSelected(int i)
			{
				BatchDownloader2.getInstance().onPayConfirmed(i == 0, bookId);
			}
	}
