/*
 * Passes chat list item taps to the tapped row view through performClick and leaves the row's
 * listener to act. The position and id are ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class TopicChatItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareTopicChat chatActivity;

    TopicChatItemClickListener(Activity_StarShareTopicChat chat) {
        this.chatActivity = chat;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        view.performClick();
    }
}
