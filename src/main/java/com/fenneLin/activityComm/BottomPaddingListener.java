/*
 * Sets the detail activity's list bottom padding to 50dp when the scroll listener reports visible
 * and to zero when it reports hidden.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.AppUtils;

final class BottomPaddingListener implements com.fenneLin.home.ScrollVisibilityListener {
    final BookBarDetailBaseActivity activity;
    
    BottomPaddingListener(BookBarDetailBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onVisibilityChanged(boolean b) {
        if (b) {
            // Left, top and right padding are reset to 0 on both paths, so any earlier side
            // padding is lost.
            activity.listView.setPadding(0, 0, 0, AppUtils.dpToPx(50f));
        } else {
            activity.listView.setPadding(0, 0, 0, 0);
        }
    }
}
