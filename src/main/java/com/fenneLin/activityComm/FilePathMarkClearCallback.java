/*
 * Dialog listener that clears every saved path mark. If Config.DeletePathRecord(-1) returns true,
 * it empties the manager's marks, re-adds the system entries, refreshes the list and toggles edit
 * mode. If it returns false, nothing changes.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;

final class FilePathMarkClearCallback implements ButtonClickListener {
    final FilePathMarkManager manager;

    FilePathMarkClearCallback(FilePathMarkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSelected(int which) {
        if (Config.DeletePathRecord(-1)) {
            manager.marks.clear();
            manager.addSystemEntries();
            ((BaseAdapter) manager.listView.getAdapter()).notifyDataSetChanged();
            manager.toggleEditMode();
        }
    }
}
