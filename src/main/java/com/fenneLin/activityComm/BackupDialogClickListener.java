package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;

final class BackupDialogClickListener implements View.OnClickListener {
	final SystemSetting setting;
	private final AnimatedDialog dialog;
	BackupDialogClickListener(SystemSetting owner, AnimatedDialog dialog) {
		setting = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The dialog is closed before any choice runs; unknown view ids only close it.
		dialog.dismiss();
		switch (view.getId()) {
			case 2131166043:
				// Restoring from another source requires an existing backup; otherwise a toast
				// reports none found.
				if (Config.isBackup()) {
					setting.startBackupTask(SystemSetting.MODE_OTHER);
				} else {
					Toast.makeText(setting, "没有发现备份数据", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2131166044:
				setting.startBackupTask(SystemSetting.MODE_NET);
				break;
			case 2131166046:
				setting.startBackupTask(SystemSetting.MODE_LOCAL);
				break;
		}
	}

}
