/*
 * Row-click listener for single-choice lists: it clears the previously checked row's flag, toggles
 * the clicked one, records it as lastChecked and then notifies the DialogCallback with the
 * position. The ListView's own checked state is left to its single-choice mode.
 */
package com.fenneLin.dialog;

import android.view.View;
import android.widget.AdapterView;

final class SingleChoiceClickListener implements AdapterView.OnItemClickListener {
    final DialogController controller;

    SingleChoiceClickListener(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int at,
                                  long id) {
        int i = at;
        Object[] objs = new Object[2];
        boolean check = false;
        if (this.controller.checkedItems != null
                && this.controller.checkedItems.length > i) {
            // The order matters: clearing first means re-clicking the checked row leaves it
            // checked, e.g. lastChecked 1 with {false,true} sets [1] false and the toggle makes it
            // true again, while clicking row 0 instead gives {true,false} and lastChecked 0.
            this.controller.checkedItems[this.controller.lastChecked] = false;
            this.controller.checkedItems[i] = !this.controller.checkedItems[i];
            this.controller.lastChecked = i;
            check = this.controller.checkedItems[i];
        }

        objs[0] = controller.items[i];
        objs[1] = check;
        // The position is reported even when it lay outside checkedItems and no flag changed.
        if (this.controller.listener != null) {
            DialogCallback callback = this.controller.listener;
            BookDialog dialog = this.controller.handler.getDialog();
            this.controller.handler.getResult();
            callback.onItemClick(dialog, i);
        }
    }
}
