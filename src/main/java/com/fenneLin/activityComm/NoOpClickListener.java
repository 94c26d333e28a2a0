/*
 * An empty click listener; a view given it through setOnClickListener becomes clickable, so it
 * takes taps without acting on them.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final Activity_StarShareTopicReplyDetail owner;

    NoOpClickListener(Activity_StarShareTopicReplyDetail activity_StarShareTopicReplyDetail) {
        this.owner = activity_StarShareTopicReplyDetail;
    }

    @Override
    public final void onClick(View view) {
    }
}
