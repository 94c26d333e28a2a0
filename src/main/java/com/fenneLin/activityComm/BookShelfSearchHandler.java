/*
 * Finishes a bookshelf load on the thread whose Looper this handler was created with. Message 1,
 * sent by the load thread, refreshes the adapter, shows the empty state when no items were found
 * and re-enables the search input. Other message codes are ignored. The activity is held weakly,
 * so a message that arrives after the activity is collected does nothing.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

final class BookShelfSearchHandler extends Handler {
    private WeakReference<Activity_ShuBar_BookShelfSearch> activityRef;

    public BookShelfSearchHandler(Activity_ShuBar_BookShelfSearch paramActivity) {
        activityRef = new WeakReference<Activity_ShuBar_BookShelfSearch>(paramActivity);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Activity_ShuBar_BookShelfSearch activity = this.activityRef
                        .get();
                if (activity != null) {
                    List allItems = activity.allItems;
                    activity.adapter.notifyDataSetChanged();
                    // A null or empty item list switches the empty view to state 0. The adapter is
                    // notified before this check either way.
                    if (allItems == null || allItems.size() <= 0) {
                        activity.emptyView.setState(0, new String[0]);
                    }
                    // The input is re-enabled even when the list is empty, so the user can type
                    // again once loading ends.
                    Activity_ShuBar_BookShelfSearch.markInputEnabled(activity);
                    activity.searchInput.setClickable(true);
                    activity.searchInput.setEnabled(true);
                    activity.searchInput.setFocusable(true);
                    activity.searchInput.setFocusableInTouchMode(true);
                }
        }
    }
}
