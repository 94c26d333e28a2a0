/*
 * Taps in the search result list toggle the row's check state while FileSearchResult is in select
 * mode, and otherwise open the tapped item through FileSearchResult.openItem.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FileSearchItemClickListener implements AdapterView.OnItemClickListener {
    final FileSearchResult result;

    FileSearchItemClickListener(FileSearchResult fileSearchResult) {
        this.result = fileSearchResult;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View itemView, int which, long id) {
        if (this.result.selectMode) {
            FileSearchResult.toggleItemCheck(this.result, which);
        } else {
            FileSearchResult.openItem(this.result, which);
        }
    }
}
