/*
 * Dialog button callback for renaming. On button index 0 it reads the edit text and, if the name
 * has at least one character, renames the entry at the activity's selected position.
 */
package com.fenneLin.activityComm;

import android.widget.EditText;

import com.fenneLin.dialog.ButtonClickListener;

final class MyBooksRenameHandler implements ButtonClickListener {
    public final void onSelected(int index) {
        if(index == 0) {
            String name = editText.getText().toString();
            if(name != null && name.length() > 0)
                activity.bookController.rename(activity.selectedPosition, name);
        }
    }

    MyBooksRenameHandler(MyBooksActivity activity, EditText edittext) {
        this.activity = activity;
        editText = edittext;
    }

    final MyBooksActivity activity;
    private final EditText editText;
}
