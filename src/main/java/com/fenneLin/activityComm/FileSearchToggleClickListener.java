/*
 * Flips FileSearchResult's sort direction from a plus and minus button pair in the options dialog,
 * acting only when the clicked button was not already selected.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class FileSearchToggleClickListener implements View.OnClickListener {
    final FileSearchResult result;
    private final AnimatedDialog holder;

    FileSearchToggleClickListener(FileSearchResult fileSearchResult, AnimatedDialog animatedDialog) {
        this.result = fileSearchResult;
        this.holder = animatedDialog;
    }

    @Override
    public final void onClick(View view) {
        if (!view.isSelected()) {
            view.setSelected(true);
            // While sorting ascending, the minus button is the one cleared here. Then
            // sortAscending flips and the list reloads with the new direction.
            if (this.result.sortAscending) {
                this.holder.findViewById(R.id.dm_car_minus).setSelected(false);
            } else {
                this.holder.findViewById(R.id.dm_car_plus).setSelected(false);
            }
            this.result.sortAscending = !this.result.sortAscending;
            this.result.reloadList();
        }
    }
}
