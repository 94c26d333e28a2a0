/*
 * Answers the outdated-skin prompt shown by SkinVersionCheckRunnable: button 0 starts ExtraReader
 * from the owner's activity, and other buttons are ignored.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.dialog.ButtonClickListener;

final class ExtraReaderLauncher implements ButtonClickListener {
	final SkinVersionCheckRunnable owner;
	
	ExtraReaderLauncher(SkinVersionCheckRunnable skinversioncheckrunnable) {
		owner = skinversioncheckrunnable;
	}

	@Override
	public final void onSelected(int i) {
		if(i == 0)
			owner.activity.startActivity(new Intent(owner.activity, ExtraReader.class));
	}
}
