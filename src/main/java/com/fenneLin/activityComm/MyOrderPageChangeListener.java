/*
 * Keeps the order screen in step with its pager. For each selected page it records the tab,
 * highlights it, starts a first load when that page's list has no adapter yet, and resets the
 * pager's top and bottom padding.
 */
package com.fenneLin.activityComm;

import android.view.ViewGroup;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

final class MyOrderPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final Activity_MyOrder order;

    MyOrderPageChangeListener(Activity_MyOrder host) {
        order = host;
    }

    @Override
    public final void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public final void onPageScrollStateChanged(int i) {

    }

    @Override
    public final void onPageSelected(int i) {
        order.currentTab = i;
        order.tabIndicator.selectTab(order.currentTab);
        ItemListAdapter adapter;
        // Each page is a ViewGroup whose first child is the pull-to-refresh list.
        PullToRefreshListView pullListView = (PullToRefreshListView) ((ViewGroup) order.pages.get(order.currentTab)).getChildAt(0);
        // load the page's data the first time it is shown
        if ((adapter = (ItemListAdapter) pullListView.getDataAdapter()) == null) {
            ((NetRequestEmptyView) pullListView.getEmptyView()).setState(1, new String[0]);
            // The load runs while the empty view shows state 1. Once an adapter is set, later
            // visits to this page skip the load.
            order.loadOrders(true);
        }
        // i is reused to hold 8dp in pixels, for example 24px at a density of 3.
        i =AppUtils.dpToPx(8.0f);
        order.pager.setPadding(0, i, 0, i);
    }
}
