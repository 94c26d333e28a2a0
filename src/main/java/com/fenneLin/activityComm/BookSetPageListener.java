/*
 * Keeps the book-set screen in step with its pager. When a page is selected, it records the tab,
 * moves the indicator and loads that tab's list the first time it appears.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.views.PullToRefreshListView;
import com.free.xsw.reader.R;

final class BookSetPageListener implements ViewPager.OnPageChangeListener {
	BookSetPageListener(final Activity_BookSet owner) {
		this.owner = owner;
	}
	final Activity_BookSet owner;

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public final void onPageSelected(int arg0) {
		// currentTab must be set before the lookups below, because each of them indexes pageViews
		// by it.
		owner.currentTab = arg0;				
		owner.indicator.selectTab(owner.currentTab);
		final View theList = owner.pageViews.get(owner.currentTab);
		final PullToRefreshListView lv = (PullToRefreshListView) theList.findViewById(R.id.d_book_list);
		// load the page the first time it is shown
		if (lv.getDataAdapter() == null) {
			// The list has no adapter until its first load, so the shared empty view is put in
			// state 1 and attached to the list while reloadFirstPage fills it.
			owner.emptyView.setState(1, new String[0]);
			lv.setEmptyView(owner.emptyView);
			Activity_BookSet.reloadFirstPage(owner);
		} 
		else {
			owner.emptyView.setVisibility(View.GONE);
		}

	}
}
