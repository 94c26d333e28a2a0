/*
 * Turns list item clicks on Activity_StarShareBarWu into performClick on the tapped row, so that
 * row's listener acts.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class WuItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareBarWu wuActivity;

    WuItemClickListener(Activity_StarShareBarWu activity) {
        this.wuActivity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        view.performClick();
    }
}
