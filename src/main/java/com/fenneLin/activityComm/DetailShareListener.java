/*
 * Reacts to the outcome of sharing from the book detail screen. Every outcome refreshes the detail
 * view, and a share result may also send an analytics event and always reports the share post.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.OnlineParams;
import com.fenneLin.download.EventReporter;
import com.fenneLin.download.TaskReporter;
import com.fenneLin.misc.ShareCallback2;

import java.util.HashMap;
import java.util.Map;

final class DetailShareListener implements ShareCallback2 {
	DetailShareListener(final Ydx_BsBookDetail_v2 context) {
		detail = context;
	}
	final Ydx_BsBookDetail_v2 detail;
	@Override
	public final void onSuccess() {
		detail.refreshDetail();
	}

	@Override
	public final void onResult(final int status) {
		// The event fires only when share-for-gift is on, a chapter is loading, and the status
		// differs from the last one stored, so a repeated status is reported once.
		if(OnlineParams.iEnableShareForGift && detail.loadingChapter && detail.pendingIndex!=status) {
			String channel = Ydx_BsBookDetail_v2.getStatusLabel(status);
			Map<String, String> eventMap = new HashMap<>();
			eventMap.put("type", "1");
			eventMap.put("bid", String.valueOf(detail.bookId));
			eventMap.put("bookstore", String.valueOf(detail.bookInfo.bookstore));
			eventMap.put("platform", channel);
			EventReporter.reportEvent(eventMap);
		}
		// Storing the status here is what lets the check above skip the same status next time.
		detail.pendingIndex = status;
		detail.refreshDetail();
		TaskReporter.reportSharePostType2(detail.bookInfo.bookId);
	}

	@Override
	public final void onFailure() {
		detail.refreshDetail();
	}

}
