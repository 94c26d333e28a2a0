/*
 * Shows book-bar share pages in a ViewPager, one page per style item, with a scrollable tab row
 * and a popup grid for choosing a style. onCreate binds the views, applies the theme in onSetup
 * and then runs buildTabs, which hands styleItems to ForumPagerAdapter. Tab taps and popup picks
 * both select a pager page by index. refreshPage and toggleSortOrder act on the adapter's current
 * fragment.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.adapter.ForumPagerAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;

public class Activity_ShuBar_Share extends BaseFragmentActivity implements View.OnClickListener, OnStyleItemSelectedListener{
	/**
	 * Public list shared with the pager adapter and the popup grid; tab tags and pager positions
	 * are indexes into it.
	 */
	public List<BookShareMeta.MbookBarBaseStyleItem> styleItems = new ArrayList<>();
	private ImageView backButton;
	LinearLayout tabContainer;
	HorizontalScrollView tabScroll;
	AnimatedDialog sharePopup;
	private LinearLayout tabBar;
	private ImageView styleButton;
	private AlignedTextView titleText;
	private RoundRectLayout cardLayout;
	private AutoNightImageView menuButton;
	private AutoNightTextView shareLabel;
	private ForumPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	int pageIndex;
	/**
	 * Applies skin drawables and colors to the views bound in onCreate, so it must run after them;
	 * the card layout gets colors[5] at two alpha levels, 20 and 35.
	 */
	@Override
	public final void onSetup()
	{
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.shuyuantext_background_color, new int[0]));
		findViewById(R.id.shuba_topbar).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.fav_future_bg, new int[0]));
		titleText.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
		shareLabel.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
		((AutoNightImageView)findViewById(R.id.shubar_share_alert_icon)).setImageDrawable(SkinManager.getThemeDrawable(R.drawable.sousuo, new int[0]));
		styleButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.backgroundx, new int[]{0}));
		styleButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.shu_style, new int[0]));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.shuyuan_back, new int[0]));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.backgroundx, new int[]{0}));
		cardLayout.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue,20),
				AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue,35));
	}
	/**
	 * Adds one tab per style item, tagged with its index for onClick. The first tab gets the
	 * highlight color from colors[4], and its item is flagged iSearchMode. With no items, a
	 * placeholder with forum id 0 is added so the pager still has one page, and the tab bar stays
	 * hidden. Each call appends tabs rather than replacing them.
	 */
	public final void buildTabs()
	{
		if(styleItems.size()>0)
		{
			int size = styleItems.size();
			for(int i = 0; i < size; i++)
			{
				AutoNightTextView tab = new AutoNightTextView(this);
				tab.setPadding(0, AppUtils.dpToPx(12f), AppUtils.dpToPx(10f), AppUtils.dpToPx(12f));
				tab.setClickable(true);
				tab.setGravity(Gravity.CENTER);
				tab.setMaxLines(1);
				tab.setText(styleItems.get(i).iTitle);
				tab.setTag(i);
				tab.setTextSize(16f);
				tab.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
				tab.setOnClickListener(this);
				tabContainer.addView(tab);
			}
			((AutoNightTextView)tabContainer.getChildAt(0)).setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
			styleItems.get(0).iSearchMode = true;
			tabBar.setVisibility(View.VISIBLE);
		}
		else
		{
			BookShareMeta.MbookBarBaseStyleItem styleItem = new BookShareMeta.MbookBarBaseStyleItem();
			styleItem.iForumId = 0;
			styleItems.add(styleItem);
		}
		// The adapter shares this list, so the notify call is what makes it rebuild its pages.
		pagerAdapter.styleItems = styleItems;
		pagerAdapter.notifyDataSetChanged();
	}
	/** Switches the current page between time and popularity order. */
	public final void toggleSortOrder()
	{
		pagerAdapter.getCurrentFragment().toggleSortType();
	}
	/**
	 * Does nothing while the activity is finishing; otherwise the current fragment reloads its
	 * books with true.
	 */
	public final void refreshPage()
	{
		if(!isFinishing())
			pagerAdapter.getCurrentFragment().loadBooks(true);
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.shuba_exit_button)
		{
			finish();
		}
		else if(viewId == R.id.shuba_share_menu) {
			// The style popup is rebuilt on every menu tap, and its grid reports picks through
			// onStyleSelected.
			sharePopup = new AnimatedDialog(this, R.layout.style_grid_popup);
			View anchor = sharePopup.findViewById(R.id.popupwindow);
			if (Config.ReaderSec.iNightmode)
				anchor.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.shuyuantext_background_color, new int[0]));
			else
				anchor.setBackgroundColor(Color.WHITE);
			GridView stylegrid = (GridView) (sharePopup.findViewById(R.id.bookbar_style_grid));
			BookBarStyleAdapter2 mysynergyAdapetr = new BookBarStyleAdapter2(this, styleItems);
			mysynergyAdapetr.setItemListener(this);
			stylegrid.setAdapter(mysynergyAdapetr);
			sharePopup.findViewById(R.id.popup_bottom).setOnClickListener(new ShareClickListener(this));
			// The top offset is the height of the top bar's first child, plus the status bar
			// height on KitKat and later. The popup fills the content height below that offset,
			// and its content is at least the rest of the top bar height plus 8 pixels. Example: a
			// 48px child, a 24px status bar and 1000px of content give offset 72 and height 928; a
			// 120px top bar then gives a minimum of 56.
			int statusbar = ((ViewGroup) (findViewById(R.id.shuba_topbar))).getChildAt(0).getHeight();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				statusbar += AppPaths.statusBarHeight;
			View view = getWindow().getDecorView().findViewById(android.R.id.content);
			int h = view.getHeight() - statusbar;
			sharePopup.show(Gravity.TOP, statusbar, h, true);
			int h2 = findViewById(R.id.shuba_topbar).getHeight() - statusbar;
			sharePopup.setContentMinHeight(h2 + 8);
			sharePopup.show();
		}
		else if(v instanceof AutoNightTextView)
		{
			// Only tabs carry an integer tag; an untagged text view is ignored.
			Object obj = v.getTag();
			if(obj==null)
				return;
			viewPager.setCurrentItem((Integer)obj);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		backButton = (ImageView)findViewById(R.id.shuba_exit_button);
		backButton.setOnClickListener(this);
		cardLayout = (RoundRectLayout)findViewById(R.id.textlinkview_layout);
		cardLayout.setVisibility(View.GONE);
		titleText = (AlignedTextView)findViewById(R.id.title);
		titleText.setRichText("书吧分享");
		titleText.setVisibility(View.VISIBLE);
		styleButton = (ImageView)findViewById(R.id.shuba_share_style_img);
		styleButton.setVisibility(View.GONE);
		shareLabel = (AutoNightTextView)findViewById(R.id.shuba_share_button);
		tabContainer = (LinearLayout)findViewById(R.id.shuba_share_tab_layout);
		tabBar = (LinearLayout)findViewById(R.id.shuba_share_tab_bar);
		tabBar.setVisibility(View.GONE);
		tabScroll = (HorizontalScrollView)tabContainer.getParent();
		menuButton = (AutoNightImageView) findViewById(R.id.shuba_share_menu);
		menuButton.setOnClickListener(this);
		pagerAdapter = new ForumPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new SharePageChangeListener(this));
		viewPager.setAdapter(pagerAdapter);
		onSetup();
		buildTabs();
	}
	/**
	 * Called by the popup grid: dismisses the popup with its animation when one exists, then shows
	 * the chosen page.
	 */
	@Override
	public void onStyleSelected(int position) {
		if (sharePopup != null) {
			sharePopup.animateDismiss();
		}
		viewPager.setCurrentItem(position);
	}
}
