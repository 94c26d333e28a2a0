/*
 * Handles a dialog on the book detail screen. Button 0 requests the recharge page from the order
 * link on behalf of that screen, and every other button does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreLinks;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.dialog.ButtonClickListener;

final class DetailCallback implements ButtonClickListener {
	DetailCallback(final Ydx_BsBookDetail_v2 context) {
		detail = context;
	}
	final Ydx_BsBookDetail_v2 detail;
	@Override
	public final void onSelected(final int resultIndex) {
    	switch (resultIndex) {
		case 0:
			BookStoreRequester.getInstance().requestRechargeUrl(BookStoreLinks.orderUrl, detail);
			break;
		default:
			break;
		}
	}

}
