/*
 * Answers the mode 1 payment dialog: the first button confirms payment for the named book through
 * BatchDownloader2, and any other button stops that downloader.
 */
package com.fenneLin.pagination;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.http.BatchDownloader2;

final class LoginDownloadCallback implements ButtonClickListener {
	final BatchDownloadManager owner;
	private final String bookName;
	LoginDownloadCallback(BatchDownloadManager borrowerobject, String name) {
		owner = borrowerobject;
		bookName = name;
	}
	@Override
	public final void onSelected(int index) {
		if(index==0)
		{
			BatchDownloader2.getInstance().onPayConfirmed(true, bookName);	  
		}else {
			BatchDownloader2.stop();
		}
	}
}
