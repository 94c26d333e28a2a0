/*
 * A second no-op click listener for the topic-more screen; its onClick body never reads the view.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class TopicMoreEmptyClickListener2 implements View.OnClickListener {
    final Activity_StarShareTopicMore moreActivity;

    TopicMoreEmptyClickListener2(Activity_StarShareTopicMore more) {
        this.moreActivity = more;
    }

    public final void onClick(View view) {
    }
}
