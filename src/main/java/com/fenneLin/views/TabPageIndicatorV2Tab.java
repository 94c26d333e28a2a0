/*
 * Tab text view for TabPageIndicator_v2 that holds a package-visible tab index.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

final class TabPageIndicatorV2Tab extends TextView {
	int tabIndex;
	final TabPageIndicator_v2 indicator;
	

	public TabPageIndicatorV2Tab(TabPageIndicator_v2 tpiv, Context context) {
        super(context, null, 0);
        indicator = tpiv;
    }

	public final int getTabIndex() {
		return tabIndex;
	}

	@Override
	public final void onMeasure(int i, int j) {
		super.onMeasure(i, j);
		// An oversized tab is measured again at exactly maxTabWidth; a value of 0 or less means no
		// cap.
		if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth)
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(
				indicator.maxTabWidth, View.MeasureSpec.EXACTLY), j);
	}
}
