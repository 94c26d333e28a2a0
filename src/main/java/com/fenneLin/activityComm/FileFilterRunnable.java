/*
 * Runs a book scan with the activity's folder and name sort types, a file name pattern and the
 * checkbox state, all read when run() executes rather than when it was posted.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.CheckSwitchBox;

final class FileFilterRunnable implements Runnable {
	final TextFileScanClick owner;
	private final String pattern;
	private final CheckSwitchBox checkBox;
	
	FileFilterRunnable(TextFileScanClick textfilescanclick, String s, CheckSwitchBox checkswitchbox) {
		owner = textfilescanclick;
		pattern = s;
		checkBox = checkswitchbox;
	}

	@Override
	public final void run() {
		owner.activity.bookController.scanBooks(owner.activity.folderSortType, owner.activity.nameSortType, pattern, checkBox.isChecked());
	}
}
