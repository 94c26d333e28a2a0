/*
 * Makes the two display-order buttons in a FileSearchResult dialog act as a radio pair. Clicking
 * the unselected button selects it, clears the other one, flips displayMode between 0 and 1 and
 * reloads the list.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class FileSearchOrderClickListener implements View.OnClickListener {
    final FileSearchResult result;
    private final AnimatedDialog holder;

    FileSearchOrderClickListener(FileSearchResult fileSearchResult, AnimatedDialog animatedDialog) {
        this.result = fileSearchResult;
        this.holder = animatedDialog;
    }

    @Override
    public final void onClick(View view) {
        // A click on the button that is already selected does nothing, so one choice never flips
        // the mode twice.
        if (!view.isSelected()) {
            view.setSelected(true);
            if (this.result.displayMode == 0) {
                this.holder.findViewById(R.id.dm_order_num).setSelected(false);
                this.result.displayMode = 1;
            } else {
                this.holder.findViewById(R.id.dm_order_name).setSelected(false);
                this.result.displayMode = 0;
            }
            this.result.reloadList();
        }
    }
}
