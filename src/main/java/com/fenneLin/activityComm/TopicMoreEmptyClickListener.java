/*
 * Click listener on the topic-more screen whose onClick is empty, so any click it gets has no
 * effect.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class TopicMoreEmptyClickListener implements View.OnClickListener {
    final Activity_StarShareTopicMore moreActivity;

    TopicMoreEmptyClickListener(Activity_StarShareTopicMore more) {
        this.moreActivity = more;
    }

    public final void onClick(View view) {
    }
}
