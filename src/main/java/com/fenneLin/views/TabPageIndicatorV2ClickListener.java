/*
 * Moves the v2 indicator's pager to the tapped tab; the tab select listener is called with the
 * index only when that tab was already current.
 */
package com.fenneLin.views;

import android.view.View;

final class TabPageIndicatorV2ClickListener implements View.OnClickListener {
    final TabPageIndicator_v2 indicator;

    TabPageIndicatorV2ClickListener(TabPageIndicator_v2 tpiv) {
        indicator = tpiv;
    }

    @Override
    public final void onClick(View view) {
        TabPageIndicatorV2Tab tabpageindicatortab = (TabPageIndicatorV2Tab)view;
        // Read before setCurrentItem, so the comparison sees the old page.
        int oldindex = indicator.viewPager.getCurrentItem();
        int index = tabpageindicatortab.getTabIndex();
        indicator.viewPager.setCurrentItem(index);
        if(oldindex == index)
        	if(indicator.tabSelectListener != null)
        		indicator.tabSelectListener.onTabSelected(index);
    }
    
}
