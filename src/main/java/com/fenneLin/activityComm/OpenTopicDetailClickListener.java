/*
 * Opens the topic detail activity for the topic captured at construction when its view is clicked.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookshare.BookShareMeta;

final class OpenTopicDetailClickListener implements View.OnClickListener {
    final Activity_StarShareTopicReplyDetail owner;
    private final BookShareMeta.MbookSmallBarTopicDetail topic;

    OpenTopicDetailClickListener(Activity_StarShareTopicReplyDetail activity_StarShareTopicReplyDetail, BookShareMeta.MbookSmallBarTopicDetail topicDetail) {
        this.owner = activity_StarShareTopicReplyDetail;
        this.topic = topicDetail;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        // The detail screen gets the topic id under default_intent_key and 0 under
        // default_intent_key2; these keys must match what the started activity reads.
        bundle.putLong("default_intent_key", this.topic.iId);
        bundle.putInt("default_intent_key2", 0);
        ActivityStack.getInstance().startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, bundle);
    }
}
