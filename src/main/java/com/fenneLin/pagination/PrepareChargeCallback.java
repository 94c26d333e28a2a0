/*
 * Answers the mode 1 top-up dialog: the first button brings up Cmcc_PrepareCharge through
 * ActivityStack, and any other button does nothing.
 */
package com.fenneLin.pagination;

import com.fenneLin.activityComm.Cmcc_PrepareCharge;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.dialog.ButtonClickListener;

final class PrepareChargeCallback implements ButtonClickListener {
	final BatchDownloadManager owner;
	PrepareChargeCallback(BatchDownloadManager borrowerobject) {
		owner = borrowerobject;
	}
	@Override
	public final void onSelected(int index) {
		if(index==0)
		{
			ActivityStack.getInstance().restartTopActivity(Cmcc_PrepareCharge.class);
		}
	}
}
