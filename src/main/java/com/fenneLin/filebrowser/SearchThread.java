/*
 * Startup job that loads imported names. Only when the configured begin search path is the storage
 * root plus "/" does it import books or reload the lists. It then refreshes everything if both
 * lists hold items. In all other cases it sends the empty message.
 */
package com.fenneLin.filebrowser;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;

/**
 * 负责初始化：加载已导入的图书并生成图书List
 * 
 */
final class SearchThread extends Thread {
	final LocalBookImporter owner;

	SearchThread(LocalBookImporter localbookimporter) {
		super();
		owner = localbookimporter;
	}

	@Override
	public final void run() {
		LocalBookImporter localbookimporter = owner;
		localbookimporter.loadImportedNames();
		if (Config.SystemSec.iBeginSearchPath.equals(AppPaths.storageRoot + "/")) {
			if (LocalBookImporter.sorting != 1) {
				localbookimporter.importLocalBooks();
			} else {
				localbookimporter.reloadDirsIfIdle();
				localbookimporter.reloadCharsIfIdle();
			}
			if (owner.dirItemsSnapshot != null && owner.dirItemsSnapshot.size() != 0 && owner.dirItems != null && owner.dirItems.size() != 0) {
				localbookimporter.refreshAll();
			} else{
				localbookimporter.sendEmptyMessage();
			}
		} else {
			localbookimporter.sendEmptyMessage();
		}
	}
}
