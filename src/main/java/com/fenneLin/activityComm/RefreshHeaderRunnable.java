/*
 * Runnable that refreshes part of the detail activity. Type 0 refreshes the content attached to
 * the header view, type 1 redraws the comment list, and any other type does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.BookBarCommentAdapter;
import com.fenneLin.views.BookBarBookCommentDetailHeader;
import com.fenneLin.views.BookBarBookDetailHeader;
import com.fenneLin.views.BookBarBookLeiTailHeader;

final class RefreshHeaderRunnable implements Runnable {
    final BookBarDetailBaseActivity activity;
    private final int type;
    
    RefreshHeaderRunnable(BookBarDetailBaseActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }
    
    @Override
    public void run() {
        if (type == 0) {  // 刷新头部
            // Only these three header classes are handled; any other top view, or null, is left
            // alone.
            if (activity.topView instanceof BookBarBookDetailHeader) {
                ((BookBarBookDetailHeader) activity.topView).refreshAttachBook();
            } else if (activity.topView instanceof BookBarBookCommentDetailHeader) {
                ((BookBarBookCommentDetailHeader) activity.topView).refreshAttachView();
            } else if (activity.topView instanceof BookBarBookLeiTailHeader) {
                ((BookBarBookLeiTailHeader) activity.topView).refreshAttachBook();
            }
        } else if (1 == type) {  // 刷新评论列表
            BookBarCommentAdapter bookBarCommentAdapter = 
                (BookBarCommentAdapter) activity.listView.getDataAdapter();
            // When the list has no adapter, nothing is redrawn.
            if (bookBarCommentAdapter != null) {
                bookBarCommentAdapter.notifyDataSetChanged();
            }
        }
    }
}
