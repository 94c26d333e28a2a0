/*
 * Reacts to the category pager switching pages. It records the new page, highlights its tab and,
 * on the first visit, starts loading that category's books. A page counts as unvisited while its
 * list has no data adapter. The category id comes from the "id" entry of that page's category map,
 * and loading starts at 0.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.view.View;

import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.views.PullToRefreshListView;

final class CategoryPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final Cmcc_BsBookCategory owner;

    CategoryPageChangeListener(Cmcc_BsBookCategory cmcc_bsbookcategory)
    {
        owner = cmcc_bsbookcategory;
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
        // load the page's books the first time it is shown
        if((BookListAdapter2)listview.getDataAdapter() == null)
        {
            // The shared empty view goes into state 1 and is attached to this page's list while
            // the load is running.
            owner.emptyView.setState(1, new String[0]);
            listview.setEmptyView(owner.emptyView);
            long l = ((Long)owner.categories.get(owner.currentPage).get("id")).longValue();
            owner.loadCategoryBooks(l, 0);
            return;
        } else
        {
            // Pages that are already loaded hide the shared empty view, which another page may
            // have left visible.
            owner.emptyView.setVisibility(View.INVISIBLE);
            return;
        }
    }
}
