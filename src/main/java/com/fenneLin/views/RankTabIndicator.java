/*
 * Builds the tabs of a TabPageIndicator from BookStoreBlock entries and restyles them for
 * selection and night mode. addTab inflates rank_tab_header and tags each tab with its index; a
 * click reads that tag back into setCurrentTab. setCurrentTab notifies pageSelectListener, stores
 * selectedTabIndex, restyles every tab and scrolls to the chosen one. refreshTheme applies the
 * same styling to the stored index and recolors the two oval drawables for day or night. All tab
 * icons share those two drawables, so recoloring one changes every tab that uses it.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.bookstore.BookStoreBlock;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

/**
 * Tab indicator for the rank pages. Each tab shows a title, an icon on a round
 * background and a top indicator that marks the selected tab.
 */
public class RankTabIndicator extends TabPageIndicator{

	private ShapeDrawable normalDot;
	private ShapeDrawable selectedDot;
	private LayoutInflater inflater; 
	/**
	 * Icons by tab position: tabs 0 to 4 get their own icon, and any other index gets the generic
	 * bs_rank icon.
	 */
	private int[] iconResIds = {R.drawable.bs_rank_100, R.drawable.bs_rank_200, 
			R.drawable.bs_rank_400, R.drawable.bs_rank_300, R.drawable.bs_rank_500};

	public RankTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		normalDot = new ShapeDrawable(new OvalShape());
		selectedDot = new ShapeDrawable(new OvalShape());
	}


	/**
	 * Assigns one of the two shared ovals rather than a new drawable per tab.
	 */
	private void setDotBackground(ImageView iv, boolean selected) {
		if (selected) {
			iv.setBackgroundDrawable(selectedDot);
		}else {
			iv.setBackgroundDrawable(normalDot);
		}
	}

	private Drawable getIconDrawable(int index) {
		// Example: index 5 is past the five entries, so the generic icon is returned.
		if (index < 0 || index >= iconResIds.length) {
			return SkinManager.getThemeDrawable(R.drawable.bs_rank, new int[0]);
		} 
		return SkinManager.getThemeDrawable(iconResIds[index], new int[0]);
	}

	public final void refreshTheme() {
		// Does nothing before tabLayout exists; unlike setCurrentTab it keeps the current icons
		// and restyles the text, indicator and dots.
		if (tabLayout != null) {
			int count = tabLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = tabLayout.getChildAt(i);
				boolean isSelected = (i == selectedTabIndex);
				View top_indicator = v.findViewById(R.id.top_indicator);
				TextView tv = (TextView) v.findViewById(R.id.rank_title);
				AutoNightImageView iv = (AutoNightImageView) v.findViewById(R.id.rank_img);
				if (isSelected) {
					setDotBackground(iv, true);
					v.setSelected(isSelected);
					top_indicator.setVisibility(View.VISIBLE);
					tv.setTextColor(SkinManager.getInstance().colors[4].iValue);
				} else {
					setDotBackground(iv, false);
					v.setSelected(isSelected);
					top_indicator.setVisibility(View.INVISIBLE);
					tv.setTextColor(SkinManager.getInstance().colors[3].iValue);
					tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				iv.refreshNightMode();
			}
			// The unselected dot is gray, with a darker resource at night.
			if (Config.ReaderSec.iNightmode) {
				normalDot.getPaint().setColor(getResources().getColor(R.color.bg_night_gray));
			} else {
				normalDot.getPaint().setColor(getResources().getColor(R.color.bg_light_gray));
			}
			// The selected dot is skin color 4 passed through adjustAlpha, with 90 at night and 70
			// by day.
			int dotcolor = Config.ReaderSec.iNightmode ? AppUtils.adjustAlpha(SkinManager.getInstance().colors[4].iValue, 90)
			: AppUtils.adjustAlpha(SkinManager.getInstance().colors[4].iValue, 70);
			selectedDot.getPaint().setColor(dotcolor);
		}
	}

	/** 
	 * Add a tab to the tab host. Tabs are added from left to right.
	 * @param index position of the tab
	 * @param ptr block whose title is shown on the tab
	 */
	public final void addTab(int index, BookStoreBlock ptr) {
		// Inflated with no parent, so the root's XML layout params are ignored; the tab is added
		// below with width 0 and weight 1, so all tabs share the width equally.
		RelativeLayout tabWrapper = (RelativeLayout) inflater.inflate(R.layout.rank_tab_header, null);
		TextView tv = (TextView) tabWrapper.findViewById(R.id.rank_title);
		AutoNightImageView iv = (AutoNightImageView)tabWrapper.findViewById(R.id.rank_img);
		tv.setText(ptr.title);
		// The block's subtitle is kept on the icon under the category_id tag.
		iv.setTag(R.id.category_id, ptr.subtitle);
		setDotBackground(iv, false);
		iv.setImageDrawable(getIconDrawable(index));
		// The Integer index tag is what tabClickListener reads back, so it must stay an Integer.
		tabWrapper.setTag(Integer.valueOf(index));
		tabWrapper.setOnClickListener(tabClickListener);
		tabLayout.addView(tabWrapper, 
				new LinearLayout.LayoutParams(
						0,
						ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
	}

	private final OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View v) {
			setCurrentTab(((Integer)v.getTag()).intValue());
		}
	};
	/**
	 * set current tab.
	 * @param which
	 */
	@Override
	public final void setCurrentTab(int which) {
		// The listener is told before any restyling, even when the tab is already selected.
		if (pageSelectListener != null) {
			pageSelectListener.onPageSelected(which);
		}
		selectedTabIndex = which;
		int count = tabLayout.getChildCount();
		// An out-of-range value matches no tab, so every tab is styled as unselected and no scroll
		// happens.
		for (int i = 0; i < count; i++) {
			View v = tabLayout.getChildAt(i);
			boolean isSelected = (i == which);
			View top_indicator = v.findViewById(R.id.top_indicator);
			TextView tv = (TextView) v.findViewById(R.id.rank_title);
			AutoNightImageView iv = (AutoNightImageView) v.findViewById(R.id.rank_img);
			if (isSelected) {
				setDotBackground(iv, true);
				v.setSelected(isSelected);
				top_indicator.setVisibility(View.VISIBLE);
				tv.setTextColor(SkinManager.getInstance().colors[4].iValue);
				iv.setImageDrawable(getIconDrawable(i));
			} else {
				setDotBackground(iv, false);
				v.setSelected(isSelected);
				top_indicator.setVisibility(View.INVISIBLE);
				tv.setTextColor(SkinManager.getInstance().colors[3].iValue);
				iv.setImageDrawable(getIconDrawable(i));
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if (isSelected) {
				scrollToTab(which);
			}
		}
	}
}
