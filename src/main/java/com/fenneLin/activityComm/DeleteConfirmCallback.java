/*
 * Deletes one cloud entry when the dialog's first button, index 0, is chosen. The entry is found
 * by the list position captured when the callback was built, so that position must still match the
 * list when the user answers.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ButtonClickListener;

final class DeleteConfirmCallback implements ButtonClickListener {
    final BaiduPCSFileManager_v2 manager;
    private final int position;

    DeleteConfirmCallback(BaiduPCSFileManager_v2 baiduPCSFileManager_v2, int i) {
        manager = baiduPCSFileManager_v2;
        position = i;
    }

    @Override // com.fenneLin.dialog.ButtonClickListener
    public final void onSelected(int i) {
        if (i == 0) {
            FileSynHelper.getInstance().deleteYunBook(manager,position);
        }
    }
}
