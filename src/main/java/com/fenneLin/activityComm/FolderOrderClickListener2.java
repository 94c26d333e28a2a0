/*
 * Toggles whether folders or files are listed first from the sort dialog, then reloads the
 * entries.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config.FilemanSec;
import com.fenneLin.dialog.AnimatedDialog;

final class FolderOrderClickListener2 implements OnClickListener {
    final Fileman fileman;
    private final AnimatedDialog dialog;

    FolderOrderClickListener2(Fileman _fileman, AnimatedDialog _dialog) { fileman=_fileman; dialog=_dialog; }
    @Override public final void onClick(View v) {
        // Only a click on the unselected option acts. From 0, fold_first is deselected and
        // iFileFolderOrderType becomes 1; otherwise file_first is deselected and it becomes 0.
        if(!v.isSelected()) {
            v.setSelected(true);
            if (FilemanSec.iFileFolderOrderType==0) {
                dialog.findViewById(R.id.fold_first_tv).setSelected(false);
                FilemanSec.iFileFolderOrderType=1;
            } else {
                dialog.findViewById(R.id.file_first_tv).setSelected(false);
                FilemanSec.iFileFolderOrderType=0;
            }
            fileman.reloadEntries(false);
        }
    }// onClick()
}
