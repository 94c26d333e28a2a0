/*
 * Keeps the notifications screen in step with the selected ViewPager page. It records the tab,
 * moves the tab indicator, and either starts a first load or refreshes the list already on that
 * page. Scroll callbacks are ignored.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.views.PullToRefreshListView;

final class TabPageChangeListener
implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final Activity_StarShareTopicPersonalNotifies owner;

    TabPageChangeListener(Activity_StarShareTopicPersonalNotifies activity_StarShareTopicPersonalNotifies) {
        this.owner = activity_StarShareTopicPersonalNotifies;
    }

    @Override
    public final void onPageScrolled(int n, float f, int n2) {
    }

    @Override
    public final void onPageScrollStateChanged(int n) {
    }

    @Override
    public final void onPageSelected(int n) {
        this.owner.currentTab = n;
        this.owner.tabIndicator.selectTab(this.owner.currentTab);
        n = this.owner.currentTab;
        // Each page view must contain a PullToRefreshListView with id list, or the cast or the
        // call on it fails.
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)this.owner.pageViews.get(n).findViewById(R.id.list);
        ItemListAdapter itemListAdapter = (ItemListAdapter)pullToRefreshListView.getDataAdapter();
        // A list without an adapter has not loaded yet, so it gets the empty view in state 1 and a
        // refresh request; a loaded list just redraws from its current data.
        if (itemListAdapter == null) {
            this.owner.emptyView.setState(1, new String[0]);
            pullToRefreshListView.setEmptyView(this.owner.emptyView);
            Activity_StarShareTopicPersonalNotifies.refreshNotifies(this.owner);
        } else {
            itemListAdapter.notifyDataSetChanged();
        }
    }
}
