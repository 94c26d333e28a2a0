package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fenneLin.util.SkinManager;

/**
 * Scrolling strip of the pager's page titles with a short bar under the selected one. It follows
 * the pager, passes the pager's page events on to its own page listener, and tells the tab
 * listener when the current tab is tapped again.
 */
public class TabPageIndicator_v2 extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	final LinearLayout tabLayout;
	ViewPager viewPager;
	int maxTabWidth;
	int indicatorLeft;
	final int indicatorWidth;
	TabPageSelectListenerV2 tabSelectListener;
	private ViewPager.OnPageChangeListener pageListener;
	private final View.OnClickListener tabClickListener = new TabPageIndicatorV2ClickListener(this);
	private final Paint indicatorPaint = new Paint();
	private int selectedIndex;
	private int selectedColor = 0xFF3A9AD9;
	private int normalColor = 0xFF666666;

	public TabPageIndicator_v2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// HorizontalScrollView is a ViewGroup and skips onDraw unless told otherwise. Without this
		// line the bar under the selected tab is never drawn.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		// The bar is 24dp wide. At density 2 that gives 48 px.
		indicatorWidth = (int)(24 * density);
		indicatorPaint.setColor(selectedColor);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = tabLayout.getChildCount();
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// The cap is set before super.onMeasure measures the tabs. At width 1080, three or more
		// tabs get 432 each and two tabs get 540; one tab or none gets -1.
		maxTabWidth = count > 2 ? (int)(width * 0.4f) : count > 1 ? width / 2 : -1;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageListener = listener;
	}

	public final void setOnTabSelectListener(TabPageSelectListenerV2 listener) {
		tabSelectListener = listener;
	}

	public final void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any listener already on the pager. Other code gets page events only
		// through setOnPageChangeListener here, which passes them on.
		pager.setOnPageChangeListener(this);
		refresh();
	}

	/**
	 * Builds the tabs again from the pager adapter's page titles.
	 */
	public final void refresh() {
		// The old tabs are cleared first, so a missing pager or adapter leaves the strip empty.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
		if (adapter == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < adapter.getCount(); i++) {
			TabPageIndicatorV2Tab tab = new TabPageIndicatorV2Tab(this, getContext());
			tab.tabIndex = i;
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setPadding((int)(12 * density), 0, (int)(12 * density), 0);
			tab.setOnClickListener(tabClickListener);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The pager's page is clamped to the last tab. With no pages this gives -1, and selectTab
		// then finds no tab and returns.
		selectedIndex = Math.min(viewPager.getCurrentItem(), adapter.getCount() - 1);
		post(new TabPageUpdateRunnable(this));
		selectTab(selectedIndex);
	}

	/**
	 * Pages the pager to the tab; the pager's page event then selects the tab.
	 */
	public final void setCurrentTab(int index) {
		if (viewPager != null) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * Marks the tab selected and scrolls it, with the bar, to the middle.
	 */
	public final void selectTab(int index) {
		View tab = tabLayout.getChildAt(index);
		if (tab == null) {
			return;
		}
		selectedIndex = index;
		updateTabColors();
		// Centring is posted so it runs after the pending layout has placed the tab.
		post(new TabPageCenterRunnable(this, tab));
	}

	/**
	 * Takes the tab colours from the current skin.
	 */
	public final void refreshTheme() {
		// The pair colors[4] (selected) and colors[3] (others) is the same one ViewPagerIndicator
		// uses.
		selectedColor = SkinManager.getInstance().colors[4].iValue;
		normalColor = SkinManager.getInstance().colors[3].iValue;
		indicatorPaint.setColor(selectedColor);
		updateTabColors();
		invalidate();
	}

	final void updateTabColors() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TabPageIndicatorV2Tab tab = (TabPageIndicatorV2Tab)tabLayout.getChildAt(i);
			tab.setSelected(i == selectedIndex);
			tab.setTextColor(i == selectedIndex ? selectedColor : normalColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabLayout.getChildCount() > 0) {
			int h = getHeight();
			// The bar is 2dp high and never less than 2 px.
			int barHeight = Math.max(2, (int)(2 * getResources().getDisplayMetrics().density));
			// The canvas is already shifted by the scroll, so indicatorLeft is in tab coordinates
			// and the bar moves with the tabs.
			canvas.drawRect(indicatorLeft, h - barHeight, indicatorLeft + indicatorWidth, h, indicatorPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		View tab = tabLayout.getChildAt(position);
		View next = tabLayout.getChildAt(position + 1);
		if (tab != null) {
			float from = tab.getLeft() + tab.getWidth() / 2f;
			float to = next != null ? next.getLeft() + next.getWidth() / 2f : from;
			// The bar's centre slides from this tab's centre to the next one's. For centres 100
			// and 300 at offset 0.25 it is at 150, so with a 48 px bar its left is 126. On the
			// last tab it stays put.
			indicatorLeft = (int)(from + (to - from) * positionOffset) - indicatorWidth / 2;
			invalidate();
		}
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tab is selected before the listener hears of it, so the listener sees the new
		// selection.
		selectTab(position);
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}
}
