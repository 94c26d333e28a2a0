/*
 * Treats the two folder-ordering options of the cloud file dialog as a radio pair and re-sorts the
 * cloud list after each change.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;

final class FolderOrderClickListener implements View.OnClickListener {
    final BaiduPCSFileManager_v2 manager;

    private final AnimatedDialog dialog;

    FolderOrderClickListener(BaiduPCSFileManager_v2 baiduPCSFileManager_v2, AnimatedDialog animatedDialog) {
        manager = baiduPCSFileManager_v2;
        dialog = animatedDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Clicking the option that is already selected does nothing. Clicking the other one flips
        // iYunFileFolderOrderType between 0 and 1 and clears the old option: folder_order_top when
        // the type was 0, folder_order_mixed when it was 1.
        if (!view.isSelected()) {
            view.setSelected(true);
            if (Config.SystemSec.iYunFileFolderOrderType == 0) {
                dialog.findViewById(R.id.folder_order_top).setSelected(false);
                Config.SystemSec.iYunFileFolderOrderType = 1;
            } else {
                dialog.findViewById(R.id.folder_order_mixed).setSelected(false);
                Config.SystemSec.iYunFileFolderOrderType = 0;
            }
            BaiduPCSFileManager_v2.resortYunBooks(manager);
        }
    }
}
