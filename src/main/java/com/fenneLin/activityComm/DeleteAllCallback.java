/*
 * Runs the bulk cloud delete when the dialog's first button, index 0, is chosen; other buttons do
 * nothing. It leaves the manager's selection mode first, then copies the captured task list into
 * an array for FileSynHelper's delete.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ButtonClickListener;

import java.util.List;

final class DeleteAllCallback implements ButtonClickListener {
    final BaiduPCSFileManager_v2 manager;

    private final List task;

    DeleteAllCallback(BaiduPCSFileManager_v2 baiduPCSFileManager_v2, List list) {
        manager = baiduPCSFileManager_v2;
        task = list;
    }

    @Override // com.fenneLin.dialog.ButtonClickListener
    public final void onSelected(int i) {
        if (i == 0) {
            manager.exitSelectionMode();
            FileSynHelper.BookSynTask[] bookSynTaskArr = new FileSynHelper.BookSynTask[task.size()];
            task.toArray(bookSynTaskArr);
            FileSynHelper.getInstance().deleteYunBook(manager,bookSynTaskArr);
        }
    }
}
