/*
 * Stores the account id, session key and access token on the sharing service, then asks the share
 * API for all expired shared books, with the service receiving the answer.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookshare.BookShareAPI;

final class ShareServiceTask implements Runnable {
	
	final ResetSharingService owner;
	private final long shareId;
	private final String shareKey;
	private final String shareSecret;


	ShareServiceTask(ResetSharingService activity, long shareId, String shareKey, String shareSecret) {
		owner = activity;
		this.shareId=shareId;
		this.shareKey=shareKey;
		this.shareSecret=shareSecret;
	}

	@Override
	public void run() {
		owner.userId = shareId;
		owner.sessionKey = shareKey;
		owner.accessToken = shareSecret;
		BookShareAPI.getInstance().GetAllExpiredShareBook(owner.userId, owner.sessionKey, owner);;
	}
	
}
