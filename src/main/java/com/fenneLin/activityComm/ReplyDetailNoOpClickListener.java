/*
 * An empty click listener for the reply detail screen; setting it on a view makes that view
 * clickable, so taps stop there without any action.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ReplyDetailNoOpClickListener implements View.OnClickListener {
    final Activity_StarShareTopicReplyDetail owner;

    ReplyDetailNoOpClickListener(Activity_StarShareTopicReplyDetail activity_StarShareTopicReplyDetail) {
        this.owner = activity_StarShareTopicReplyDetail;
    }

    @Override
    public final void onClick(View view) {
    }
}
