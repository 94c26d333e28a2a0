/*
 * Passes item taps on the topic-more list to the row view through performClick, so the row's own
 * listener handles them.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class TopicMoreItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareTopicMore moreActivity;

    TopicMoreItemClickListener(Activity_StarShareTopicMore more) {
        this.moreActivity = more;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        view.performClick();
    }
}
