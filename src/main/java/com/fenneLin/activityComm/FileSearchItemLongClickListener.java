/*
 * A long press opens the row's item menu unless select mode is on. Returning true in both cases
 * consumes the long press, so no ordinary item click follows it.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FileSearchItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FileSearchResult result;

    FileSearchItemLongClickListener(FileSearchResult fileSearchResult) {
        this.result = fileSearchResult;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View itemView, int which, long id) {
        if (!this.result.selectMode) {
            FileSearchResult.showItemMenu(this.result, which);
        }
        return true;
    }
}
