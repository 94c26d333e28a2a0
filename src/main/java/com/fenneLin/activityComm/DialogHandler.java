/*
 * Handler for a contents scan. Code 34567890 shows a loading dialog, and code 34567891 closes it
 * and reloads the contents, so the start message is meant to come first.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.fenneLin.dialog.DialogUtils;

final class DialogHandler extends Handler {
    final BookContentsManager manager;
    Dialog loading = null;
    
    DialogHandler(BookContentsManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 34567890) {
            loading = DialogUtils.showLoading(manager, "正在扫描目录，请稍候...", new Object[0]);
        } else if (msg.what == 34567891) {
            // The null check lets a finish message arrive with no start message before it; the
            // contents still reload.
            if (loading != null) {
                loading.dismiss();
                loading = null;
            }
            manager.loadContents();
        }
    }
}
