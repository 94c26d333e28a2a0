/*
 * Gives the reading list's pull header the list view of the current page, looked up through the
 * activity on each call; header expansion only writes a log line.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.util.DebugLog;
import com.fenneLin.views.ListViewProvider;

final class ReadingListHeaderCallback extends ListViewProvider {
    final Cmcc_BsReadingList activity;
    
    ReadingListHeaderCallback(Cmcc_BsReadingList activity) {
        this.activity = activity;
    }

    @Override
    public final View getTargetView() {
        return Cmcc_BsReadingList.getCurrentListView(activity);
    }

    @Override
    public final void onHeaderExpanded() {
        DebugLog.logWithCaller(">>>");
    }
}
