/*
 * Switches the sort key of the cloud list among four options and re-sorts. The option views
 * sort_name, sort_size, sort_time and sort_big_little match types 0 to 3.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;

final class SortTypeClickListener implements View.OnClickListener {
    final BaiduPCSFileManager_v2 manager;

    private final AnimatedDialog dialog;

    SortTypeClickListener(BaiduPCSFileManager_v2 baiduPCSFileManager_v2, AnimatedDialog animatedDialog) {
        manager = baiduPCSFileManager_v2;
        dialog = animatedDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (!view.isSelected()) {
            view.setSelected(true);
            // Clears only the view of the current type; a type outside 0 to 3 clears nothing.
            if (Config.SystemSec.iYunSortType == 0) {
                dialog.findViewById(R.id.sort_name).setSelected(false);
            } else if (Config.SystemSec.iYunSortType == 1) {
                dialog.findViewById(R.id.sort_size).setSelected(false);
            } else if (Config.SystemSec.iYunSortType == 2) {
                dialog.findViewById(R.id.sort_time).setSelected(false);
            } else if (Config.SystemSec.iYunSortType == 3) {
                dialog.findViewById(R.id.sort_big_little).setSelected(false);
            }
            // The new type is read from the clicked view's Integer tag, so every option view must
            // carry its type as a tag. From type 2, tapping the view tagged 0 deselects sort_time,
            // sets the type to 0 and re-sorts.
            Config.SystemSec.iYunSortType = ((Integer) view.getTag()).intValue();
            BaiduPCSFileManager_v2.resortYunBooks(manager);
        }
    }
}
