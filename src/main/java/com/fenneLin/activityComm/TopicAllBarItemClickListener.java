/*
 * On the all-bar screen, a tapped item is routed to that row view's performClick, so the row's own
 * click listener does the work.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class TopicAllBarItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareTopicAllBar barActivity;

    TopicAllBarItemClickListener(Activity_StarShareTopicAllBar bar) {
        this.barActivity = bar;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        view.performClick();
    }
}
