/*
 * Makes the four sort buttons of a FileSearchResult dialog act as a radio group. Clicking an
 * unselected button selects it, clears the button for the current sortMode, stores the clicked
 * button's Integer tag as the new sortMode and reloads the list.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class FileSearchSortTypeClickListener implements View.OnClickListener {
    final FileSearchResult result;
    private final AnimatedDialog holder;

    FileSearchSortTypeClickListener(FileSearchResult fileSearchResult, AnimatedDialog animatedDialog) {
        this.result = fileSearchResult;
        this.holder = animatedDialog;
    }

    @Override
    public final void onClick(View view) {
        if (!view.isSelected()) {
            view.setSelected(true);
            if (this.result.sortMode == 0) {
                // sortMode 0 maps to nosort, 1 to bytime, 2 to byname and 3 to byext. Any other
                // value clears no button.
                this.holder.findViewById(R.id.dm_sort_nosort).setSelected(false);
            } else if (this.result.sortMode == 1) {
                this.holder.findViewById(R.id.dm_sort_bytime).setSelected(false);
            } else if (this.result.sortMode == 2) {
                this.holder.findViewById(R.id.dm_sort_byname).setSelected(false);
            } else if (this.result.sortMode == 3) {
                this.holder.findViewById(R.id.dm_sort_byext).setSelected(false);
            }
            this.result.sortMode = ((Integer) view.getTag()).intValue();
            this.result.reloadList();
        }
    }
}
