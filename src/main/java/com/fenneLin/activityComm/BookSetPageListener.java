package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.util.SkinManager;
import com.fenneLin.views.PullToRefreshListView;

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
		// The current page and the tab are kept in step with the page being shown.
		owner.currentPage = arg0;				
		owner.tabIndicator.setCurrentTab(owner.currentPage);
		final View theList = (View) owner.pageViews.get(owner.currentPage);
		final PullToRefreshListView lv = (PullToRefreshListView) theList.findViewById(R.id.items_listview);
		// load the page the first time it is shown
		if (lv.getDataAdapter() == null) {
			owner.emptyView.setState(1, new String[0]);
			lv.setEmptyView(owner.emptyView);
			owner.requestBooks();
		} 
		else {
			owner.emptyView.setVisibility(View.GONE);
		}
		// Page 1 shows the list-mode icon and page 0 the detail-mode icon. Other pages leave the
		// icon as it is.
		if(owner.currentPage==1){
			owner.modeIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.listmodeicon, new int[0]));
		}
		else if(owner.currentPage==0){
			owner.modeIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.detailmodeicon, new int[0]));
		}

	}
}
