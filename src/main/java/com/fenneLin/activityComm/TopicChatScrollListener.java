/*
 * Hides the chat header bar's buttons while the list scrolls and shows them again once scrolling
 * stops. The per-frame onScroll callback does nothing.
 */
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
     * Touch scroll (1) and fling (2) hide the header bar's buttons; idle (0) shows them again.
     */
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Any other scroll state leaves the buttons as they are.
        if (scrollState == 1) {
            this.chatActivity.headerBar.hideButtons();
        } else if (scrollState == 2) {
            this.chatActivity.headerBar.hideButtons();
        } else if (scrollState == 0) {
            this.chatActivity.headerBar.showButtons();
        }
    }
}
