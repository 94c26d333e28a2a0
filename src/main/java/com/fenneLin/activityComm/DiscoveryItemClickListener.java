/*
 * Passes a discovery list item tap to the row view's own performClick, so each row's listener
 * decides what happens. The position and id are ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class DiscoveryItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareTopicDiscovery discoveryActivity;

    DiscoveryItemClickListener(Activity_StarShareTopicDiscovery discovery) {
        this.discoveryActivity = discovery;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        view.performClick();
    }
}
