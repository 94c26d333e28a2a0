/*
 * Runs a two-page screen: a swipeable view pager and a text tab indicator kept in step both ways.
 * Taps on a tab arrive through onValuesChanged and move the pager, while swipes arrive through
 * onPageSelected, which selects the matching tab and shows or hides a button on the page. onCreate
 * finds the views, fills the page list and then calls onSetup, which applies skin drawables and
 * colors. Key presses go to the visible page first.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IntereptableTextIndicator;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.PairChangeListener;

import java.util.ArrayList;

public class MyDynamicActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, PairChangeListener {
	private IntereptableViewPage viewPager;
	private IntereptableTextIndicator tabIndicator;
	private AlignedTextView titleView;
	/**
	 * Index order matters: 0 is UserHomeFragment and 1 is BookRemarkFragment, matching tabTitles
	 * and the casts in onPageSelected.
	 */
	ArrayList<BaseFragment> pages = new ArrayList<BaseFragment>();
	private static final String tabTitles[] = { "书吧动态", "我的笔记" };

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	// A tab on the indicator was chosen; move the pager to it
	@Override
	public final void onValuesChanged(int left, int right) {
		if (left != right)
			viewPager.setCurrentItem(left);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageSelected(int position) {
		tabIndicator.selectTab(position);

		// Any nonzero position is treated as the remark page, so adding a third page would need
		// this branch changed.
		if (position == 0) {
			((UserHomeFragment) pages.get(0)).hideMoreButton();
		} else {
			((BookRemarkFragment) pages.get(1)).showMenuButton();
		}
	}

	/**
	 * Locking turns off both swiping and tab touches, so neither path can change the page.
	 */
	public final void setScrollLocked(boolean locked) {
		viewPager.setScrollEnabled(!locked);
		tabIndicator.setTouchEnabled(!locked);
	}

	@Override
	public final void onSetup() {
		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getThemeDrawable(R.drawable.bg_main,
						new int[0]));
		findViewById(R.id.titleView)
				.setBackgroundDrawable(
						SkinManager.getThemeDrawable(R.drawable.mybook_tittle,
								new int[0]));
		titleView.setColors(SkinManager.getInstance().colors[0],
				SkinManager.getInstance().nightColors[0]);
		tabIndicator.setTextColors(SkinManager.getInstance().colors[4].iValue,
				SkinManager.getInstance().colors[2].iValue);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydynamic_layout);

		titleView = (AlignedTextView) findViewById(R.id.tittle_text);
		titleView.setLayoutMode(2);
		titleView.disableTags();
		titleView.setRichText("我的空间");
		tabIndicator = (IntereptableTextIndicator) findViewById(R.id.divTab);
		tabIndicator.setTitles(tabTitles, null, 0);
		tabIndicator.setPairChangeListener(this);
		viewPager = (IntereptableViewPage) findViewById(R.id.contentView);
		// Add pages in the same order as tabTitles, because onPageSelected casts by index.
		pages.add(new UserHomeFragment());
		pages.add(new BookRemarkFragment());

		viewPager.setAdapter(new DynamicPagerAdapter(this, getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		// Must come after the lookups above, since onSetup uses titleView and tabIndicator.
		onSetup();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current page sees the key first, and the default handling runs only when its
		// onKeyEvent returns false.
		if (pages.get(viewPager.getCurrentItem())
				.onKeyEvent(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
