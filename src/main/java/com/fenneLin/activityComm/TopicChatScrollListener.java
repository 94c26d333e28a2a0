package com.fenneLin.activityComm;

import android.widget.AbsListView;

final class TopicChatScrollListener implements AbsListView.OnScrollListener {
    final Activity_StarShareTopicChat chatActivity;

    TopicChatScrollListener(Activity_StarShareTopicChat chat) {
        this.chatActivity = chat;
    }

    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Touch scroll (1) and fling (2) trigger the same call; idle (0) triggers the other.
     */
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == 1) {
            Activity_StarShareTopicChat.access$900(this.chatActivity);
        } else if (scrollState == 2) {
            Activity_StarShareTopicChat.access$900(this.chatActivity);
        } else if (scrollState == 0) {
            Activity_StarShareTopicChat.access$1000(this.chatActivity);
        }
    }
}
