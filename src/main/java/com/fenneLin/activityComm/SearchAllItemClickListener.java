/*
 * Routes a search-all list item click to the row view's own click handling by calling performClick
 * on it.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class SearchAllItemClickListener implements AdapterView.OnItemClickListener{
    final Activity_SearchAll activity;

    SearchAllItemClickListener(Activity_SearchAll host) {
        activity = host;
    }

    @Override
    public final  void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        view.performClick();
    }
}
