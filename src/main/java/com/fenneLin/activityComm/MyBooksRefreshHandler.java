/*
 * Retry listener that, when a retry is requested, cancels the book controller's current task.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.OnRetryListener;

final class MyBooksRefreshHandler implements OnRetryListener {
    public final void onRetry() {
        activity.bookController.cancelTask();
    }

    MyBooksRefreshHandler(MyBooksActivity activity) {
        this.activity = activity;
    }

    final MyBooksActivity activity;
}
