/*
 * Adapter for single-choice lists on the app's own row layout; each time a row with a true flag is
 * drawn, the check moves from lastChecked to that row in both the ListView and checkedItems.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.free.xsw.reader.R;

final class SingleChoiceAdapter extends ArrayAdapter<CharSequence> {
    final DialogController controller;

    SingleChoiceAdapter(DialogController controller, Context context,
                        CharSequence[] objects) {
        super(context, R.layout.myselect_dialog_singlechoice,
                android.R.id.text1, objects);
        this.controller = controller;
    }

    @Override
    public final View getView(int at, View convertView, ViewGroup parent) {
        View view = super.getView(at, convertView, parent);
        // Rows without a true flag, or past the array's end, are returned unchanged.
        if (this.controller.checkedItems == null
                || this.controller.checkedItems.length <= at
                || !this.controller.checkedItems[at]) {
            return view;
        } else {
            // Clear the previous row, then mark this one: with flags {true,false,true} and
            // lastChecked 0, drawing row 2 leaves {false,false,true} and lastChecked 2.
            // lastChecked must be below checkedItems.length.
            this.controller.listView.setItemChecked(
                    this.controller.lastChecked, false);
            this.controller.checkedItems[this.controller.lastChecked] = false;
            this.controller.listView.setItemChecked(at, true);
            this.controller.checkedItems[at] = true;
            this.controller.lastChecked = at;
            return view;
        }
    }
}
