/*
 * Share callback for the book set screen. Only onResult acts: it reports the share for the current
 * book's id whatever respCode holds, while success and failure are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.download.TaskReporter;
import com.fenneLin.misc.ShareCallback2;

/*
*ShareCallback2
*分享的回调
 */
final class BookSetListener implements ShareCallback2 {
	BookSetListener(Activity_BookSet bookSet) {
		this.bookSet = bookSet;
	}
	@Override
	public final void onSuccess() {
		
	}
	@Override
	public final void onFailure() {

	}
	@Override
	public final void onResult(int respCode) {
		TaskReporter.reportSharePostType3(bookSet.bookInfo.id);
	}
	final Activity_BookSet bookSet;
}
