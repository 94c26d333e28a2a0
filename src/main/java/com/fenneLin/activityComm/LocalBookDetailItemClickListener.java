/*
 * Item click listener for the local book detail list. It only calls performClick on the tapped row
 * and leaves the action to that row's own listener.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class LocalBookDetailItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareLocalBookDetail detailActivity;

    LocalBookDetailItemClickListener(Activity_StarShareLocalBookDetail detail) {
        this.detailActivity = detail;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        view.performClick();
    }
}
