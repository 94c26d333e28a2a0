/*
 * Turns a tap on a forum's follow button into a focusSmallBar call on the bar activity, passing
 * the forum id and its current concerned flag.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.bookshare.BookShareMeta;

final class BookBarConcernClickListener implements View.OnClickListener {
    final BookBarStyleAdapter holder;

    BookBarConcernClickListener(BookBarStyleAdapter adapter) {
        this.holder = adapter;
    }

    public final void onClick(View view) {
        if (view != null) {
            // The tag is the item that BookBarStyleAdapter.bindData stored on the button; any
            // other tag type fails this cast.
            BookShareMeta.MbookBarStyle_4Item item = (BookShareMeta.MbookBarStyle_4Item) view.getTag();
            this.holder.barActivity.focusSmallBar(item.iForumId, item.iConcerned);
        }
    }
}
