/*
 * Back button listener for the topic-more screen; any click finishes that activity.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class TopicMoreBackClickListener implements View.OnClickListener {
    final Activity_StarShareTopicMore moreActivity;

    TopicMoreBackClickListener(Activity_StarShareTopicMore more) {
        this.moreActivity = more;
    }

    public final void onClick(View view) {
        this.moreActivity.finish();
    }
}
