/*
 * Runnable started on a new thread by saveContactInfo. It syncs the stored user info data through
 * a ReplySyncer built from the fragment's host activity.
 */
package com.umeng.fb.conversation;

import com.umeng.fb.model.FeedbackUserStore;
import com.umeng.fb.sync.ReplySyncer;

final class SyncRunnable implements Runnable {
    final FeedbackActivity fragment;

    SyncRunnable(FeedbackActivity fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        (new ReplySyncer(fragment.getActivity())).sync(FeedbackUserStore.getInstance(fragment.getActivity()).getUserInfo().getData());
    }
}
