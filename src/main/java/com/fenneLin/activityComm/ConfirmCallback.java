/*
 * Restores the configuration after a confirmation dialog. Only result 1 calls restoreConfig, with
 * the sdcard flag given at construction.
 */
package com.fenneLin.activityComm;

import com.fenneLin.misc.BackupCallback;

final class ConfirmCallback implements BackupCallback {
	final SystemSetting setting;
	private final boolean newSdcard;
	ConfirmCallback(SystemSetting owner, boolean isSdcard) {
		setting = owner;
		newSdcard = isSdcard;
	}

	@Override
	public void onResult(int result) {
		if (result==1) setting.restoreConfig(setting, newSdcard, true);
	}

}
