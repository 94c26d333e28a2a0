/*
 * Turns a list item click into a click on the row view itself, so whatever click listener that row
 * view holds handles it; the position and id are ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {
    final Activity_StarShareTopicReplyDetail owner;

    ItemClickForwarder(Activity_StarShareTopicReplyDetail activity_StarShareTopicReplyDetail) {
        this.owner = activity_StarShareTopicReplyDetail;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        view.performClick();
    }
}
