/*
 * Supplies the pull-to-refresh list of one fixed pager page as the target view for
 * ListViewProvider, looking it up in the owner's page views on each call.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;

import com.fenneLin.views.ListViewProvider;
import com.fenneLin.views.PullToRefreshListView;

final class CategoryPageViewProvider extends ListViewProvider
{
    final Cmcc_BsBookCategory_v2 owner;
    /**
     * Index into the owner's pageViews, fixed at construction.
     */
    private final int position;

    CategoryPageViewProvider(Cmcc_BsBookCategory_v2 cmcc_bsbookcategory_v2, int i)
    {
        super();
        owner = cmcc_bsbookcategory_v2;
        position = i;
    }

    @Override
    public final View getTargetView()
    {
        return (View)((PullToRefreshListView)owner.pageViews.get(position).findViewById(R.id.list));
    }
}
