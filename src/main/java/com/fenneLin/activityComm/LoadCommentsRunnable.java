/*
 * Runnable that loads more replies for the detail activity's topic.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.BookBarCommentAdapter;
import com.fenneLin.bookshare.BookShareMeta;

final class LoadCommentsRunnable implements Runnable {
    final BookBarDetailBaseActivity activity;
    private final BookBarCommentAdapter adapter;
    
    LoadCommentsRunnable(BookBarDetailBaseActivity activity, BookBarCommentAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }
    
    @Override
    public void run() {
        // Sort type 1 reloads from the start with id 0; any other sort type pages on from the id
        // of the last row shown.
        if (1 == activity.sortType) {
            activity.loadReplies(true, activity.topicId, 0L, activity.sortType, 1);
        } else {
            // The last index comes from the list's adapter count but the item from the passed
            // adapter, so both must hold the same rows.
            BookShareMeta.MBookBarCommentItem item = 
                (BookShareMeta.MBookBarCommentItem) adapter.getItem(
                    activity.listView.getDataAdapter().getCount() - 1);
            activity.loadReplies(false, activity.topicId, item.iId, activity.sortType, 0);
        }
    }
}
