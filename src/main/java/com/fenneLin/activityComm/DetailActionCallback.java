/*
 * Sends the first button (index 0) of a package detail dialog to unsubscribing the monthly
 * package, and ignores other indexes.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

final class DetailActionCallback implements ButtonClickListener {
	final Activity_BookPkgDetail detail;
	
	DetailActionCallback(Activity_BookPkgDetail activity_bookpkgdetail) {
		detail = activity_bookpkgdetail;
	}

	@Override
	public final void onSelected(int i) {
		if(i == 0)
			detail.tryUnsubscribeMonthPkg();
	}
}
