/*
 * Keeps the read history screen in step with the selected tab: it records the tab, moves the
 * indicator and sets the pager padding. A tab after the first loads its data the first time it is
 * shown. The first tab hides the empty view and drops the padding.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.PullToRefreshListView;

final class TabPageChangeListener2 implements android.support.v4.view.ViewPager.OnPageChangeListener
	{

	    final MyReadHistory history;
	    TabPageChangeListener2(MyReadHistory myreadhistory)
			{
				history = myreadhistory;
			}

		@Override
		public final void onPageScrollStateChanged(int i)
			{
			}

		@Override
		public final void onPageScrolled(int i, float f, int j)
			{
			}

		@Override
		public final void onPageSelected(int i)
			{
				history.currentTab = i;
				history.indicator.selectTab(history.currentTab);
				if (history.currentTab > 0)
					{
						PullToRefreshListView current = (PullToRefreshListView) history.pages.get(history.currentTab);
						ItemListAdapter adapter = (ItemListAdapter) current.getDataAdapter();
						// A list with no adapter has not loaded yet, so the empty view is shown in
						// state 1 while loadData(true) runs.
						if (adapter == null)
							{
				                history.emptyView.setState(1, new String[0]);
								current.setEmptyView(history.emptyView);
								history.loadData(true);
							}
						else
                        	{
                            	history.emptyView.setVisibility(View.GONE);
                            }
						// 8 dp is converted to pixels and used as the top and bottom padding for
						// tabs past the first.
						int tmp = AppUtils.dpToPx(8.0F);
						history.viewPager.setPadding(0, tmp, 0, tmp);
					}
				else
                	{
                    	history.emptyView.setVisibility(View.GONE);
						history.viewPager.setPadding(0, 0, 0, 0);
                    }
			}
	}
