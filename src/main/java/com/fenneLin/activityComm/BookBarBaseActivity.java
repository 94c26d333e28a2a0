/*
 * Base activity whose data callback answers any state from 400 to 499 by starting a FileSynHelper
 * login with "all" and 100 and consuming the notification; all other states return false.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.comment.DataListener;

public class BookBarBaseActivity extends BaseActivity implements DataListener {

	@Override
	public boolean OnNewDataArrived(int iNotifyId, int iState, Object oArg, Object... oExarg) {
		if(iState >= 400 && iState < 500) {
			FileSynHelper.getInstance().login(this, "all", 100);
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
