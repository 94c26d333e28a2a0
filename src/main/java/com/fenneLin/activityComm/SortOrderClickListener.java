/*
 * Treats the ascending and descending order views of the cloud file list as a radio pair and
 * re-sorts after each change.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;

final class SortOrderClickListener implements View.OnClickListener {
    final BaiduPCSFileManager_v2 manager;

    private final AnimatedDialog dialog;

    SortOrderClickListener(BaiduPCSFileManager_v2 baiduPCSFileManager_v2, AnimatedDialog animatedDialog) {
        manager = baiduPCSFileManager_v2;
        dialog = animatedDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Before flipping iYunSortAscend, clears the view for the current state. With ascending
        // on, tapping the descend view deselects sort_ascend, sets the flag to false and re-sorts.
        if (!view.isSelected()) {
            view.setSelected(true);
            if (Config.SystemSec.iYunSortAscend) {
                dialog.findViewById(R.id.sort_ascend).setSelected(false);
            } else {
                dialog.findViewById(R.id.sort_descend).setSelected(false);
            }
            Config.SystemSec.iYunSortAscend = !Config.SystemSec.iYunSortAscend;
            BaiduPCSFileManager_v2.resortYunBooks(manager);
        }
    }
}
