/*
 * Places the v2 indicator under the centre of the first tab, when the tab layout has one, and
 * refreshes tab colours in either case.
 */
package com.fenneLin.views;

final class TabPageUpdateRunnable implements Runnable {
    final TabPageIndicator_v2 indicator;

    TabPageUpdateRunnable(TabPageIndicator_v2 tpiv) {
        indicator = tpiv;
    }

    @Override
    public final void run() {
        if (indicator.tabLayout.getChildAt(0) != null) {
        	indicator.indicatorLeft = indicator.tabLayout.getChildAt(0).getLeft() + indicator.tabLayout.getChildAt(0).getMeasuredWidth() / 2 - indicator.indicatorWidth / 2;
        	indicator.invalidate();
        }
        indicator.updateTabColors();
    }
}
