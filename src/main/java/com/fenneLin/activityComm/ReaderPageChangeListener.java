/*
 * Keeps ExtraReader's current page and tab indicator in step with the pager, and loads each page's
 * items on its first visit only. A page whose GridView has no adapter yet counts as unvisited: the
 * empty view is put into state 1, resType is taken from offsetIndex for that page, and
 * loadResources runs. Visited pages just hide the empty view.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.fenneLin.adapter.ItemListAdapter;

final class ReaderPageChangeListener implements ViewPager.OnPageChangeListener
{
	final ExtraReader reader;
	ReaderPageChangeListener(ExtraReader reader)
	{
		this.reader = reader;
	}
	@Override
	public final void onPageSelected(int arg0)
	{
		reader.currentPage = arg0;
		reader.indicator.selectTab(reader.currentPage);
		GridView gview = (GridView)reader.pageViews.get(reader.currentPage);
		ItemListAdapter adapter = (ItemListAdapter)gview.getAdapter();
		// first visit of this page: show the loading state and load its resources
		if(adapter == null)
		{
			reader.emptyView.setState(1, new String[0]);
			gview.setEmptyView(reader.emptyView);
			reader.resType = reader.offsetIndex(reader.currentPage);
			reader.loadResources();
		}							
		else
		{
			reader.emptyView.setVisibility(View.GONE);
		}
	}
	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) 
	{

	}
	@Override
	public final void onPageScrollStateChanged(int arg0) 
	{

	}
}
