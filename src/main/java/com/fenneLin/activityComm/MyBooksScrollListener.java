/*
 * Makes the activity's menu button unclickable while the list is being dragged or flung, and
 * clickable again once scrolling becomes idle. Per-frame scroll callbacks are ignored, so only
 * scroll-state transitions change the button.
 */
package com.fenneLin.activityComm;

import android.widget.AbsListView;

final class MyBooksScrollListener implements AbsListView.OnScrollListener {
    MyBooksScrollListener(MyBooksActivity activity) {
        this.activity = activity;
    }

    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch(scrollState){
        case SCROLL_STATE_FLING:
        case SCROLL_STATE_TOUCH_SCROLL:
            activity.menuButton.setClickable(false);
            break;
        case SCROLL_STATE_IDLE:
            activity.menuButton.setClickable(true);
            break;
        }
    }

    public final void onScroll(AbsListView absListview, int i, int j, int k) {
    }

    final MyBooksActivity activity;
}
