/*
 * Hides the menu buttons of Activity_StarShareTopic_SmallBar while its list is dragged or flung,
 * and shows them again when scrolling stops. It does this by calling the activity's static helpers
 * on each scroll-state change.
 */
package com.fenneLin.activityComm;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

// 话题的滚动监听器
final class StarShareTopicScrollListener implements OnScrollListener
{

    /**
     * Per-frame scroll positions are not used; only state changes matter.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING)
        {
            Activity_StarShareTopic_SmallBar.hideMenuButtons(activity);
        }
        else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
        {
            Activity_StarShareTopic_SmallBar.hideMenuButtons(activity);
        }
        else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
        {
            // Idle follows both a drag and a fling, so the buttons reappear however the scroll
            // ended.
            Activity_StarShareTopic_SmallBar.showMenuButtons(activity);
        }
    }

    StarShareTopicScrollListener(Activity_StarShareTopic_SmallBar activity)
    {
        this.activity = activity;
    }

    final Activity_StarShareTopic_SmallBar activity;
}
