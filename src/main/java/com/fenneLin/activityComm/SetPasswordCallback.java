/*
 * Dialog button callback: button 0 starts the emergency lock with argument 1, button -1 leaves the
 * activity, and other values do nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

final class SetPasswordCallback implements ButtonClickListener {
	
	final SetPasswordActivity owner;


	SetPasswordCallback(SetPasswordActivity activity) {
		owner = activity;
	}

	@Override
	public void onSelected(int which) {
		if (which==0) {
			owner.startEmergencyLock(1);
		}
		if (which== -1) {
			owner.exitActivity();
		}
		
	}
}
