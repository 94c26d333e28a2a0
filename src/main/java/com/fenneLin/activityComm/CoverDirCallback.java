/*
 * On confirmation, clears the cached network book covers by passing the netbookcover folder under
 * AppPaths.basePath to SystemSetting.clearCache; which button was pressed is ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.util.AppPaths;

final class CoverDirCallback implements ButtonClickListener {
	final SystemSetting setting;
	CoverDirCallback(SystemSetting owner) {
		setting = owner;
	}

	@Override
	public void onSelected(int which) {
		String fromPath = AppPaths.basePath + "/.iBook_tmp123/netbookcover/";
		setting.clearCache(setting, fromPath);
	}

}
