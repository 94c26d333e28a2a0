/*
 * Item click listener that hands a row tap to the row view's own click handling through
 * performClick, ignoring position and id.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class PerformItemClickListener implements AdapterView.OnItemClickListener {
    final BookBarDetailBaseActivity activity;
    
    PerformItemClickListener(BookBarDetailBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.performClick();
    }
}
