/*
 * Renames one book on disk on a background thread. Only when the rename succeeds does it copy the
 * new name into both owner lists, the Config record and the char grouping. It then refreshes the
 * view and resets sorting.
 */
package com.fenneLin.filebrowser;

import com.fenneLin.config.Config;
import com.fenneLin.util.PathUtils;

import java.io.File;
import java.util.Map;

/**
 * 为图书改名是会创建的线程
 * 
 */
final class RenameBookThread extends Thread {
	final LocalBookImporter owner;
	private final int position;
	private final String newName;

	RenameBookThread(LocalBookImporter localbookimporter, int i, String s) {
		super();
		owner = localbookimporter;
		position = i;
		newName = s;
	}

	public final void run() {
		Map bookitem;
		Integer id;
		// position indexes dirItemsSnapshot in dir mode and dirItems otherwise; unique_id then
		// finds the same book in the other list.
		if (owner.dirMode) {
			bookitem = owner.dirItemsSnapshot.get(position);
			id = (Integer) bookitem.get("unique_id");
		} else {
			bookitem = owner.dirItems.get(position);
			id = (Integer) bookitem.get("unique_id");
		}
		PathUtils pathUtils = new PathUtils((String) bookitem.get("path"));
		// The old path is rebuilt from the parent of "path" plus the stored "name", so that entry
		// must match the file's current name.
		String oldpath = (new StringBuilder(String.valueOf(pathUtils.getParentPath()))).append((String) bookitem.get("name")).toString();
		File file = new File(oldpath);
		if (LocalBookImporter.renameFile(file, pathUtils.getParentPath(), newName)) {
			bookitem.put("name", newName);
			
			if(owner.dirMode){
				int index = LocalBookImporter.indexOfUniqueId(owner.dirItems, id);
				bookitem = owner.dirItems.get(index);
				bookitem.put("name", newName);
			}else{
				int index = LocalBookImporter.indexOfUniqueId( owner.dirItemsSnapshot, id);
				owner.dirItemsSnapshot.get(index).put("name", newName);
			
			}
			
			owner.sendRefreshMessage();
			Config.updateLocalBookName(id, newName);
			LocalBookImporter localbookimporter1 = owner;
			// Both branches pass the dirItems entry, because in dir mode bookitem was switched to
			// it above.
			if(owner.dirMode)
				localbookimporter1.renameCharItem(newName, bookitem);
			else{
				localbookimporter1.renameCharItem(newName, bookitem);
			}
			LocalBookImporter.resetSorting(true);
		}
		
	}
}
