/*
 * Turns a list row selection into a click on the row view itself, so each row reacts through its
 * own click listener.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickPerformer implements AdapterView.OnItemClickListener {
    final com.fenneLin.activityManager.BaseFragment fragment;

    ItemClickPerformer(com.fenneLin.activityManager.BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.performClick();
    }
}
