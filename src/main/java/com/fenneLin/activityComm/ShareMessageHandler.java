/*
 * Handler for the cloud share screen that acts only on message 1, which may carry a newly loaded
 * task list. It holds the activity through a weak reference, so it does not keep a closed activity
 * alive and drops messages that arrive after the activity is gone.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

final class ShareMessageHandler extends Handler {
    private WeakReference<Activity_Shubar_YunBookShare> shareRef;

    public ShareMessageHandler(Activity_Shubar_YunBookShare that) {
        this.shareRef = new WeakReference<>(that);
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Activity_Shubar_YunBookShare that = this.shareRef.get();
                if (that != null) {
                    // A null payload keeps the current list, but the list is still refreshed and
                    // the search box still re-enabled.
                    if (message.obj != null) {
                        that.displayedTasks.clear();
                        that.displayedTasks.addAll((List) message.obj);
                    }
                    Activity_Shubar_YunBookShare.refreshBookList(that);
                    // An empty list switches the empty view to state 0.
                    if (that.displayedTasks == null || that.displayedTasks.size() <= 0) {
                        that.emptyView.setState(0, new String[0]);
                    }
                    Activity_Shubar_YunBookShare.enableSearchFocus(that);
                    that.searchEdit.setClickable(true);
                    that.searchEdit.setEnabled(true);
                    that.searchEdit.setFocusable(true);
                    that.searchEdit.setFocusableInTouchMode(true);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
