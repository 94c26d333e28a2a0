/*
 * Click listener for the discovery screen. Its onClick body is empty, so a click it receives
 * causes no action.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class DiscoveryEmptyClickListener implements View.OnClickListener {
    final Activity_StarShareTopicDiscovery discoveryActivity;

    DiscoveryEmptyClickListener(Activity_StarShareTopicDiscovery discovery) {
        this.discoveryActivity = discovery;
    }

    public final void onClick(View view) {
    }
}
