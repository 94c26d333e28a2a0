/*
 * Tab text view for TabPageIndicator that returns its tab index and keeps its measured width
 * within the indicator's maxTabWidth.
 */
package com.fenneLin.views;

import android.view.View;
import android.widget.TextView;

final class TabPageIndicatorTab extends TextView {
    TabPageIndicator indicator;
    private int  tabIndex;

    public final int getTabIndex() {
        return tabIndex;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Oversized tabs are measured again at exactly maxTabWidth; a
        // value of 0 or less disables the cap.
        if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth)
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    protected TabPageIndicatorTab(TabPageIndicator indicator) {
        super(indicator.getContext());
        // The indicator is kept because onMeasure reads its maxTabWidth on every measure.
        this.indicator = indicator;
    }
}
