/*
 * Listener that loadReplies passes to Conversation.sync. When a sync finishes it stops the refresh
 * spinner and scrolls the reply list, and the start callback does nothing.
 */
package com.umeng.fb.conversation;

import com.umeng.fb.ReplyLoadListener;
import com.umeng.fb.model.Reply;

import java.util.List;

final class ReplyLoadCallback implements ReplyLoadListener {
    final FeedbackActivity fragment;

    ReplyLoadCallback(FeedbackActivity fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void onSyncStart(List<Reply> list) {
    }

    @Override
    public final void onSyncFinished(List<Reply> list) {
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.scrollToLatest();
    }
}
