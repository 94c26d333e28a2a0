/*
 * Turns a tab click into a page change. It moves the pager, if any, to the tapped tab. It then
 * reports a reselect when that tab was already current, or otherwise selects the tab and reports
 * the new page.
 */
package com.fenneLin.views;

import android.view.View;

final class TabPageIndicatorClickListener implements View.OnClickListener {
    final TabPageIndicator indicator;

    TabPageIndicatorClickListener(TabPageIndicator tabpageindicator) {
        indicator = tabpageindicator;
    }

    @Override
    public final void onClick(View view) {
        int i = ((TabPageIndicatorTab)view).getTabIndex();
        int k;
        // The previous index is read from the pager when there is one, otherwise from
        // selectedTabIndex.
        if (indicator.viewPager != null) {
        	// The current item is read before setCurrentItem changes it.
        	k = indicator.viewPager.getCurrentItem();
            indicator.viewPager.setCurrentItem(i);
        } else {
            k = indicator.selectedTabIndex;
        }
        if (k == i) {
            if (indicator.reselectListener != null)
                indicator.reselectListener.onReselected();
        } else {
            indicator.selectTab(i);
            if (indicator.pageSelectListener != null)
                indicator.pageSelectListener.onPageSelected(i);
        }
    }
}
