/*
 * Row-click listener for multiple-choice lists: it flips the clicked row's flag in checkedItems
 * and then reports the position to the DialogCallback.
 */
package com.fenneLin.dialog;

import android.view.View;
import android.widget.AdapterView;

final class MultiChoiceClickListener implements AdapterView.OnItemClickListener {
    final DialogController controller;

    MultiChoiceClickListener(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int at,
                                  long id) {
        int i = at;
        Object[] objs = new Object[2];
        boolean check = false;
        // Toggle in place, e.g. clicking row 1 turns {true,false} into {true,true} and a second
        // click restores false; rows past the array change no flag.
        if (this.controller.checkedItems != null
                && this.controller.checkedItems.length > i) {
            this.controller.checkedItems[i] = !this.controller.checkedItems[i];
            check = this.controller.checkedItems[i];
        }

        objs[0] = controller.items[i];
        objs[1] = check;
        // onItemClick gets only the position; the new state is in checkedItems, which the caller
        // shares by reference.
        if (this.controller.listener != null) {
            DialogCallback callback = this.controller.listener;
            BookDialog dialog = this.controller.handler.getDialog();
            this.controller.handler.getResult();
            callback.onItemClick(dialog, i);
        }
    }
}
