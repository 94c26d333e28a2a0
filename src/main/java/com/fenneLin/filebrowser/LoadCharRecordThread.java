/*
 * Background job that builds the char-mode grouping. It marks chars as loaded and loading, fills
 * dirItems and charNames from the given file list, saves dirItems to Config, announces the new
 * sections and then resets sorting.
 */
package com.fenneLin.filebrowser;

import com.fenneLin.config.Config;

import java.util.List;

/**
 * 当需要建立Char模式的分组信息时，会创建本线程进行
 * 
 */
final class LoadCharRecordThread extends Thread {
	final LocalBookImporter owner;
	private final boolean includeSubDirs;
	private final List fileList;

	LoadCharRecordThread(LocalBookImporter localbookimporter, List list) {
		super();
		owner = localbookimporter;
		// Always true, since the only constructor sets no other value.
		includeSubDirs = true;
		fileList = list;
	}

	public final void run() {
		LocalBookImporter.charsLoaded = 1;
		LocalBookImporter.charsLoading = 1;
		LocalBookImporter localbookimporter = owner;
		boolean flag = includeSubDirs;
		List dircharmap = owner.dirItems;
		List dirname = owner.charNames;
		List filelist = fileList;
		localbookimporter.buildCharList(flag, dircharmap, dirname, filelist);
		Config.InitLocalBookCharRecord(owner.dirItems);
		owner.sendSectionsUpdated();

		LocalBookImporter.resetSorting(false);

	}
}
