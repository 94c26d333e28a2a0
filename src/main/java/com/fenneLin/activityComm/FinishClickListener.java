/*
 * Closes the reply detail activity on any click of the view it is attached to, without checking
 * which view was clicked.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final Activity_StarShareTopicReplyDetail owner;

    FinishClickListener(Activity_StarShareTopicReplyDetail activity_StarShareTopicReplyDetail) {
        this.owner = activity_StarShareTopicReplyDetail;
    }

    @Override
    public final void onClick(View view) {
        this.owner.finish();
    }
}
