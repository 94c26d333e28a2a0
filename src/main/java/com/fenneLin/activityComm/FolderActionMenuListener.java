/*
 * Maps selection-bar action codes to operations on the books of the open folder, and does nothing
 * when no group is open. Code -1 leaves select mode, 0 deletes, 1 moves to another group, 2 shares
 * and 3 uploads. When an action reports false, a toast asks the user to select books first.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

final class FolderActionMenuListener implements SelectionListener {
	final BookshelfFragment owner;
	
	FolderActionMenuListener(BookshelfFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onSelectionChanged(int selection) {
		if (owner.folderView.getGroup() != null){
			switch (selection) {
			case -1:
				owner.folderView.exitSelectMode();
				break;
			case 0:
				// The toast reads "select the files to delete first"; deleting does not itself
				// leave select mode here.
				if (!owner.confirmDeleteRecords(true, owner.folderView.getGroup().iItems))
					Toast.makeText(owner.hostActivity, "请先选择要删除的文件", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Toast: "select the books to move first".
				if (!owner.showMoveToGroupDialog(owner.folderView.getGroup().iItems, true))
					Toast.makeText(owner.hostActivity, "请先选择要移动的书籍", Toast.LENGTH_SHORT).show();
				break;
			// The sentinels MAX_VALUE and MIN_VALUE become changeSelection codes -1 and -2.
			case Integer.MAX_VALUE:
				BookshelfFragment.changeSelection(owner, -1, owner.folderView.getGroup().iItems);
				break;
			case Integer.MIN_VALUE:
				BookshelfFragment.changeSelection(owner, -2, owner.folderView.getGroup().iItems);
				break;
			// Upload and share leave folder select mode only when they return true; the toasts ask
			// for local books to be selected first.
			case 3:
				if(BookshelfFragment.uploadBooks2(owner.folderView.getGroup().iItems)){
					owner.folderView.exitSelectMode();
				}else{
					Toast.makeText(owner.hostActivity, "请先选择要上传的本地书籍", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if(owner.shareBooks(owner.folderView.getGroup().iItems)){
					owner.folderView.exitSelectMode();
				}else{
					Toast.makeText(owner.hostActivity, "请先选择要分享的本地书籍", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
}
