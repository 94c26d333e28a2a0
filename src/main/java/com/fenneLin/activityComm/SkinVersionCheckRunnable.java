/*
 * Shows the prompt that the skin package is out of date, with an update button that opens
 * ExtraReader, but only when the config flag for it is set.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ReaderDialog;

final class SkinVersionCheckRunnable implements Runnable {
	final MainSlidingActivity activity;
	
	SkinVersionCheckRunnable(MainSlidingActivity mainslidingactivity) {
		activity = mainslidingactivity;
	}

	@Override
	public final void run() {
		if(Config.GetBoolean("syspref_skinversion_toolow", false)) {
			ReaderDialog.showDefault(activity, true).setTitle("您当前使用的皮肤包版本过低，请去\"个性皮肤\"中更新").setButtonTexts("更新皮肤", null, new String[0]).setLeftButtonColors(-1, 0xffdcdcdc).dismiss().setListener(new ExtraReaderLauncher(this));
			// The flag is cleared straight after the dialog is built, so each time it is set the
			// prompt appears once.
			Config.PutBoolean("syspref_skinversion_toolow", false);
		}
	}
}
