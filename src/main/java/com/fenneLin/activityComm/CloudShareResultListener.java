/*
 * Receives the result of one cloud share upload during the re-sharing pass. On success it records
 * the new link, its expiry in seconds, and the file's size and id as an update item in the owner's
 * list. Every result then moves the owner on to its next item, so each callback advances the queue
 * by one step.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.baiduoauth.UrlUtil;
import com.fenneLin.bookshare.BookShareMeta.MBookBarBaiduItem;
import com.fenneLin.bookshare.BookShareMeta.MBookBarShareItem;
import com.fenneLin.share.ShareFinishListener;
import com.fenneLin.util.DebugLog;

final class CloudShareResultListener implements ShareFinishListener {
	
	final ResetSharingService owner;
	private final MBookBarShareItem mshareitem;


	CloudShareResultListener(ResetSharingService activity, MBookBarShareItem mshareitem) {
		owner = activity;
		this.mshareitem=mshareitem;
	}

	@Override
	public void onShareFinish(int retCode, String cloudPath) {
		// Only code 1 counts as success, and any other code logs the failure and skips the item.
		if(1!=retCode)
		{
			DebugLog.logWithCaller("百度云更新失败");
			owner.processNext();
		}
		else
		{
    		MBookBarBaiduItem item = new MBookBarBaiduItem();
    		Bundle bundle=UrlUtil.parseUrl(cloudPath);
    		// without an "expires" value the link is taken to last one day
    		Long expires = System.currentTimeMillis() / 1000 + 3600*24;
    		// An "expires" value in the link's query replaces the default.
    		if(bundle.containsKey("expires")) expires=Long.parseLong(bundle.getString("expires"));
    		item.cloudLink= cloudPath;
    		item.expiresIn= expires;
    		item.fileSize = mshareitem.iFileSize;
    		item.id =  mshareitem.iId;
    		owner.shareUpdateItems.add(item);
    		owner.processNext();
		}
	}
	
}
