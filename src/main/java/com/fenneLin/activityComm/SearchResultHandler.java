/*
 * Handler that finishes the bookshelf search setup when ShelfSearchIndexThread sends message 1. It
 * refreshes the results list, shows an empty marker when there are no items, sets searchReady and
 * re-enables the search input. It holds the activity through a WeakReference so a pending message
 * does not keep a closed activity alive. If the activity is gone the message is dropped, and other
 * message codes are ignored.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

final class SearchResultHandler extends Handler
{
    private WeakReference<BookshelfSearchActivity> activityRef;

    public SearchResultHandler(BookshelfSearchActivity activity)
    {
        activityRef = new WeakReference<BookshelfSearchActivity>(activity);
    }

    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            return;

        case 1:
            BookshelfSearchActivity activity = activityRef.get();
            if(activity != null)
            {
                List list = activity.allItems;
                activity.resultAdapter.notifyDataSetChanged();
                if(list == null || list.size() <= 0)
                    activity.emptyText.setText("(空)");
                activity.searchReady = true;
                activity.searchInput.setClickable(true);
                activity.searchInput.setEnabled(true);
                activity.searchInput.setFocusable(true);
                activity.searchInput.setFocusableInTouchMode(true);
                return;
            }
            break;
        }
    }
}
