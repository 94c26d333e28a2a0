/*
 * Handles the three buttons of the backup dialog. The dialog is always dismissed first, then the
 * tapped view's id picks the mode passed to SystemSetting.startBackupTask.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.free.xsw.reader.R;

final class BackupDialogClickListener implements View.OnClickListener {
	final SystemSetting setting;
	private final AnimatedDialog dialog;
	BackupDialogClickListener(SystemSetting owner, AnimatedDialog dialog) {
		setting = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		switch (view.getId()) {
			case R.id.sysrestore_tv:
				// The local restore starts only when Config reports a backup exists; otherwise a
				// short toast says no backup data was found.
				if (Config.isBackup()) {
					setting.startBackupTask(SystemSetting.MODE_OTHER);
				} else {
					Toast.makeText(setting, "没有发现备份数据", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.sysrestore_net_tv:
				setting.startBackupTask(SystemSetting.MODE_NET);
				break;
			case R.id.systodefault_tv:
				setting.startBackupTask(SystemSetting.MODE_LOCAL);
				break;
		}
	}

}
