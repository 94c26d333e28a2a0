/*
 * Answers the payment dialog used outside mode 1: the first button confirms payment for the named
 * book through BatchDownloader, and any other button stops it.
 */
package com.fenneLin.pagination;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.http.BatchDownloader;

final class PurchaseCallback implements ButtonClickListener {
	final BatchDownloadManager owner;
	private final String bookName;
	PurchaseCallback(BatchDownloadManager borrowerobject, String name) {
		owner = borrowerobject;
		bookName = name;
	}
	@Override
	public final void onSelected(int index) {
		if(index==0)
		{
			BatchDownloader.getInstance().confirmPay(true, bookName);	  
		}else {
			BatchDownloader.stop();
		}
	}
}
