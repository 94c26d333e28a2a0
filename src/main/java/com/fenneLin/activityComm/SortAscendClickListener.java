/*
 * Toggles ascending or descending order from the sort dialog and reloads the entries.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config.FilemanSec;
import com.fenneLin.dialog.AnimatedDialog;

final class SortAscendClickListener implements OnClickListener {
    final Fileman fileman;
    private final AnimatedDialog dialog;

    SortAscendClickListener(Fileman _fileman, AnimatedDialog _dialog) { fileman=_fileman; dialog=_dialog; }
    @Override public final void onClick(View v) {
        // Only a click on the unselected option acts. It deselects the option for the old
        // iSortAscend value (ascsort when true, dessort when false), flips the flag and reloads.
        if(!v.isSelected()) {
            v.setSelected(true);
            if(FilemanSec.iSortAscend)dialog.findViewById(R.id.ascsort_tv).setSelected(false);
            else dialog.findViewById(R.id.dessort_tv).setSelected(false);
            FilemanSec.iSortAscend=FilemanSec.iSortAscend?false:true;
            fileman.reloadEntries(false);
        }
    }// onClick()
}
