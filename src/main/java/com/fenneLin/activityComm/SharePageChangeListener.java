/*
 * Moves the tab highlight along with the pager on the share screen. The old tab gets colour 3 and
 * loses search mode, and the new tab gets colour 4 and gains search mode. pageIndex still names
 * the old tab until the last line, which is why it is updated last.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightTextView;

final class SharePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final Activity_ShuBar_Share activity;

    SharePageChangeListener(Activity_ShuBar_Share host) {
        activity = host;
    }

    @Override
    public final void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(int i) {
        // rect receives the tab's x and y in window coordinates.
        int[] rect = new int[2];
        ((AutoNightTextView) activity.tabContainer.getChildAt(activity.pageIndex)).setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
        activity.styleItems.get(activity.pageIndex).iSearchMode =false;
        activity.styleItems.get(i).iSearchMode =true;
        View tabView = activity.tabContainer.getChildAt(i);
        ((AutoNightTextView) tabView).setColors(SkinManager.getInstance().colors[4],SkinManager.getInstance().nightColors[4]);
        tabView.getLocationInWindow(rect);
        // scroll the selected tab into view when it lies outside the visible strip
        if (rect[0] < activity.tabScroll.getLeft() || rect[0] + tabView.getWidth() > activity.tabScroll.getLeft() + activity.tabScroll.getWidth()) {
            // The scroll places the selected tab at the left edge of the strip.
            activity.tabScroll.scrollTo(tabView.getLeft(), 0);
        }
        activity.pageIndex = i;
    }
}
