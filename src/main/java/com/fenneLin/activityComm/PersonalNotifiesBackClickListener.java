/*
 * Back button listener that finishes the personal notifications activity on any click.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class PersonalNotifiesBackClickListener implements View.OnClickListener {
    final Activity_StarShareTopicPersonalNotifies notifiesActivity;

    PersonalNotifiesBackClickListener(Activity_StarShareTopicPersonalNotifies notifies) {
        this.notifiesActivity = notifies;
    }

    public final void onClick(View view) {
        this.notifiesActivity.finish();
    }
}
