/*
 * Keeps the reading list activity in step with its ViewPager. On each page selection it records
 * the page, moves the tab indicator and makes that page's list the activity's current list. If
 * that list has no data yet, it also loads it. Scroll callbacks are ignored.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.views.PullToRefreshListView;

final class ReadingListPageListener implements ViewPager.OnPageChangeListener {
    final Cmcc_BsReadingList activity;
    
    ReadingListPageListener(Cmcc_BsReadingList activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageScrollStateChanged(int position) {}

    @Override
    public final void onPageSelected(int position) {
        activity.currentPage = position;
        activity.indicator.selectTab(activity.currentPage);
        
        PullToRefreshListView listview = (PullToRefreshListView)activity.pageViews.get(activity.currentPage).findViewById(R.id.d_book_list);
        activity.listView = listview;
        
        // the page has no data yet: show the loading state and load it
        if (listview.getDataAdapter() == null) {
            activity.emptyView.setState(1, new String[0]);
            listview.setEmptyView(activity.emptyView);
            // The load uses the activity's current tagName, so switching pages keeps the selected
            // tag filter.
            activity.loadBooks(true, activity.tagName);
        }
    }
}
