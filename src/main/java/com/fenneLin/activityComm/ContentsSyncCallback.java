/*
 * Passes the pay-confirmation dialog's answer to the batch downloader, together with the key this
 * callback was created with.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.http.BatchDownloader;

final class ContentsSyncCallback implements ButtonClickListener {
	final YdxOnline_BookContentsManager manager;
	private final String key;
	ContentsSyncCallback(final YdxOnline_BookContentsManager manager, final String key) {
		this.manager = manager;
		this.key = key;
	}
	@Override
	public final void onSelected(final int index) {
		// Only button 0 counts as confirming; any other index sends false.
		BatchDownloader.getInstance().confirmPay(index==0, this.key);
	}	
}
