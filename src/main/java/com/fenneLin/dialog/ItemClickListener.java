/*
 * Row-click listener for plain lists: it forwards the clicked position and the dialog to the
 * controller's DialogCallback as onItemClick, and ignores clicks when no callback is set.
 */
package com.fenneLin.dialog;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final DialogController controller;

    ItemClickListener(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int at,
                                  long id) {
        int i = at;
        if (this.controller.listener == null) {
            return;
        } else {
            DialogController paramctr = controller;
            DialogCallback caller = paramctr.listener;
            // The dialog comes through the handler's weak reference, so it is null once the dialog
            // has been collected.
            BookDialog params = paramctr.handler.getDialog();
            paramctr.handler.getResult();
            String[] items = paramctr.items;
            caller.onItemClick(params, i);
        }
    }
}
