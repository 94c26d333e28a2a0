package com.fenneLin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontally scrolling strip of tabs (children of tabLayout, added by subclasses) of which one is
 * selected; the selected tab is scrolled into the middle. A tab wider than maxTabWidth is held to
 * it.
 */
public class TabPageIndicator extends HorizontalScrollView {
	protected final LinearLayout tabLayout;
	ViewPager viewPager;
	int selectedTabIndex;
	int maxTabWidth;
	TabPageSelectListener pageSelectListener;
	TabReselectListener reselectListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		// The strip wraps its width, so it can be wider than the view and scroll.
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = tabLayout.getChildCount();
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// More than two tabs share 40% of the width each at most, two share half each.
		maxTabWidth = count > 2 ? (int)(width * 0.4f) : count > 1 ? width / 2 : -1;
		// Only an exact width fills the viewport, so a few short tabs stretch across it.
		setFillViewport(View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public final void setOnTabSelectListener(TabPageSelectListener listener) {
		pageSelectListener = listener;
	}

	public final void setOnTabReselectListener(TabReselectListener listener) {
		reselectListener = listener;
	}

	public void setCurrentTab(int which) {
		selectedTabIndex = which;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			// Only the chosen index is marked selected. An index with no tab leaves every tab
			// unselected.
			tabLayout.getChildAt(i).setSelected(i == which);
		}
		scrollToTab(which);
	}

	public final void selectTab(int which) {
		setCurrentTab(which);
	}

	public final void scrollToTab(int which) {
		View tab = tabLayout.getChildAt(which);
		if (tab != null) {
			// Centres the tab. Example: left 600, tab width 200, view width 1080 gives a scroll to
			// 600 - 440 = 160. The scroll is clamped at both ends.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}
}
