/*
 * Dialog button listener for Activity_BaiduYunSearch: only the first button (index 0) acts. It
 * stores its BookSynTask as the activity's pendingTask, then passes that same task, in a
 * one-element array, to FileSynHelper.deleteYunBook.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ButtonClickListener;

final class BaiduYunDeleteCallback implements ButtonClickListener {
    final Activity_BaiduYunSearch search;
    private final FileSynHelper.BookSynTask task;

    BaiduYunDeleteCallback(Activity_BaiduYunSearch activity_BaiduYunSearch, FileSynHelper.BookSynTask bookSynTask) {
        this.search = activity_BaiduYunSearch;
        this.task = bookSynTask;
    }

    @Override
    public final void onSelected(int which) {
        if (which == 0) {
            this.search.pendingTask = this.task;
            FileSynHelper.getInstance().deleteYunBook(this.search, new FileSynHelper.BookSynTask[]{this.task});
        }
    }
}
