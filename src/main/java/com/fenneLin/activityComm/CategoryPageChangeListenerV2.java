/*
 * Page-change listener for the second category screen. It stores the selected page and moves the
 * tab indicator there. If that page's list has no adapter yet, it shows the shared empty view in
 * state 1 and asks the owner to load the page by index. Unlike the first version, it leaves the
 * empty view alone on pages that are already loaded.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.views.PullToRefreshListView;

final class CategoryPageChangeListenerV2 implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final Cmcc_BsBookCategory_v2 owner;

    CategoryPageChangeListenerV2(Cmcc_BsBookCategory_v2 cmcc_bsbookcategory_v2)
    {
        owner = cmcc_bsbookcategory_v2;
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        owner.currentPage = i;
        owner.indicator.selectTab(owner.currentPage);
        PullToRefreshListView listview = (PullToRefreshListView)owner.pageViews.get(owner.currentPage).findViewById(R.id.list);
        // load the page the first time it is shown
        if((ItemListAdapter)listview.getDataAdapter() == null)
        {
            owner.emptyView.setState(1, new String[0]);
            listview.setEmptyView(owner.emptyView);
            owner.loadCategoryPage(owner.currentPage);
        }
    }
}
