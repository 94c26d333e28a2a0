/*
 * A long press chooses its row through FilePathSelect.selectDirectory and consumes the event. The
 * exception is row 0 outside the root directory, where false is returned and nothing is chosen.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FilePathSelectItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FilePathSelect select;

    FilePathSelectItemLongClickListener(FilePathSelect filePathSelect) {
        this.select = filePathSelect;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View itemView, int which, long id) {
        if (which == 0 && !this.select.isRootDir()) {
            return false;
        }
        FilePathSelect.selectDirectory(this.select, which);
        return true;
    }
}
