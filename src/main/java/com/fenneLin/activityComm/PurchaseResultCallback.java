/*
 * Purchase dialog callback. On button 0 it requests the recharge page when tip is set, or
 * otherwise subscribes and adds the book to the shelf. Any other button fetches the batch order,
 * but only when the constructor's showSubscribe flag was true.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreLinks;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.pagination.BookContentCache;

/*
*ButtonClickListener
*确认后发起请求
 */
final class PurchaseResultCallback implements ButtonClickListener {
	PurchaseResultCallback(TextReader reader, boolean showSubscribe) {
		this.reader = reader;
		this.tip = true;
		this.bFlagRequestSubscribe = showSubscribe;
	}
	@Override
	public final void onSelected(int sel) {
		if (sel == 0) {
			if (tip) {
				BookStoreRequester.getInstance().requestRechargeUrl(BookStoreLinks.orderUrl, reader);
			}else {	
				BookContentCache.getInstance().subscribe();
				reader.addBookToShelf();
			}
		}else {
			if (bFlagRequestSubscribe) {
				BookContentCache.getInstance().fetchBatchOrder(BookStoreLinks.batchOrderUrl);
			}
		}
	}	
	private final boolean bFlagRequestSubscribe;
	private final boolean tip;
	final TextReader reader;
}
