/*
 * Adapter for multiple-choice lists built from the controller's items on the platform's
 * multichoice row layout; as each row is drawn it copies a true flag in checkedItems into the
 * ListView's checked state.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class MultiChoiceAdapter extends ArrayAdapter<CharSequence> {
    final DialogController controller;

    MultiChoiceAdapter(DialogController controller, Context context,
                       CharSequence[] objects) {
        super(context, android.R.layout.select_dialog_multichoice,
                android.R.id.text1, objects);
        this.controller = controller;
    }

    @Override
    public final View getView(int at, View convertView, ViewGroup parent) {
        View view = super.getView(at, convertView, parent);
        // Rows whose flag is true are marked checked; false rows keep whatever state the list has,
        // and positions past the flags array are skipped.
        if (this.controller.checkedItems != null
                && this.controller.checkedItems.length > at
                && this.controller.checkedItems[at]) {
            this.controller.listView.setItemChecked(at, true);
        }

        return view;
    }
}
