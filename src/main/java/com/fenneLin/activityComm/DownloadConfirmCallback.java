/*
 * Starts downloading the entry at the captured position when the dialog's first button, index 0,
 * is chosen; other buttons do nothing. The toast appears only if FileSynHelper.download returns
 * true, and it uses the application context rather than an activity.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ButtonClickListener;

final class DownloadConfirmCallback implements ButtonClickListener {

    final BaiduPCSFileManager_v2 manager;
    private final int position;

    DownloadConfirmCallback(BaiduPCSFileManager_v2 baiduPCSFileManager_v2, int i) {
        manager = baiduPCSFileManager_v2;
        position = i;
    }

    @Override // com.fenneLin.dialog.ButtonClickListener
    public final void onSelected(int i) {
        if (i == 0) {
            FileSynHelper.getInstance().getTaskInPosition(position);
            if (FileSynHelper.getInstance().download(position)) {
                Toast.makeText(MyApplication.getInstance(), "开始下载字体", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
