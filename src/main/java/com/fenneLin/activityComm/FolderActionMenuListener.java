package com.fenneLin.activityComm;

import android.widget.Toast;

/**
 * Maps folder selection-bar actions to the items of the open group. Nothing happens when no group
 * is open.
 */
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
				if (!owner.deleteCheckedBooks(true, owner.folderView.getGroup().iItems))
					Toast.makeText(owner.getHostContext(), "请先选择要删除的文件", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (!owner.moveCheckedBooks(owner.folderView.getGroup().iItems, true))
					Toast.makeText(owner.context, "请先选择要移动的书籍", Toast.LENGTH_SHORT).show();
				break;
			// The sentinels MAX_VALUE and MIN_VALUE become toggleItemCheck codes -1 and -2.
			case Integer.MAX_VALUE:
				owner.toggleItemCheck(-1, owner.folderView.getGroup().iItems);
				break;
			case Integer.MIN_VALUE:
				owner.toggleItemCheck(-2, owner.folderView.getGroup().iItems);
				break;
			case 3:
				if(BookshelfFragment.uploadCheckedBooks(owner.folderView.getGroup().iItems)){
					owner.folderView.exitSelectMode();
				}else{
					Toast.makeText(owner.context, "请先选择要上传的本地书籍", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if(owner.shareCheckedBooks(owner.folderView.getGroup().iItems)){
					owner.folderView.exitSelectMode();
				}else{
					Toast.makeText(owner.context, "请先选择要分享的本地书籍", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
}
