/*
 * Scrolls the v2 tab strip to centre the anchor tab, moves the indicator under that tab and
 * refreshes tab colours.
 */
package com.fenneLin.views;

import android.view.View;

final class TabPageCenterRunnable implements Runnable {
	final TabPageIndicator_v2 indicator;
	private final View anchorView;

    TabPageCenterRunnable(TabPageIndicator_v2 tpiv, View view) {
        indicator = tpiv;
        anchorView = view;
    }

    @Override
    public final void run() {
    	int scrollLeft;
    	// Example: a strip 400 wide and a tab at left 500 that is 100 wide give 500 - 150 = 350.
    	scrollLeft = anchorView.getLeft() - (indicator.getWidth() - anchorView.getWidth()) / 2;
        indicator.smoothScrollTo(scrollLeft, 0);
        // The indicator sits under the centre of the anchor tab.
        indicator.indicatorLeft = anchorView.getLeft() + anchorView.getMeasuredWidth() / 2 - indicator.indicatorWidth / 2;
        indicator.invalidate();
        indicator.updateTabColors();
    }
}
