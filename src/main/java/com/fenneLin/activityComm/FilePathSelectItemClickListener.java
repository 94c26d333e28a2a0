/*
 * Routes taps in FilePathSelect. Outside the root directory, row 0 works as a parent entry and
 * calls goUp. Every other row, and row 0 at the root, is opened with enterDirectory.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FilePathSelectItemClickListener implements AdapterView.OnItemClickListener {
    final FilePathSelect select;

    FilePathSelectItemClickListener(FilePathSelect filePathSelect) {
        this.select = filePathSelect;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View itemView, int which, long id) {
        if (which != 0 || this.select.isRootDir()) {
            FilePathSelect.enterDirectory(this.select, which);
        } else {
            FilePathSelect.goUp(this.select);
        }
    }
}
