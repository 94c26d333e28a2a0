/*
 * Shows a banner gallery above a ranking list; both are driven by component objects built over the
 * same root view. onCreate binds the header, builds RankPageComponent and BannerComponent, loads
 * the list and the cached banners, applies the theme and then sizes the gallery for the current
 * orientation. onConfigurationChanged sizes it again when the orientation changes, and pause and
 * resume are passed on to the banner component. Clicks handle retry, back, search, scroll-to-top
 * on the title, and opening a book detail screen for tagged item views.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ImageAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.home.BannerComponent;
import com.fenneLin.home.RankPageComponent;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.ScrollableLinearLayout;

public class BookVane extends BaseActivity implements View.OnClickListener
{	
	private ScrollableLinearLayout contentLayout;
	private View rootView, headerView;
	private ImageView backButton, searchButton;
	private AlignedTextView titleView;
	private NetRequestEmptyView emptyView;
	
	private RankPageComponent listController;
	private BannerComponent pageController;
	
	/**
	 * Stays at -1 until applyOrientation first records a value; onConfigurationChanged compares
	 * against it to skip resizing when the orientation is unchanged.
	 */
	private int currentOrientation = -1;
	private Activity activity;
	
	/**
	 * In landscape the gallery gets a 320 dp margin and a 93.33 dp height; in portrait the margin
	 * stays -1 and the height is the screen width × 140 / 480 (for example, 1080 px gives 315 px),
	 * and the content layout is given the same height.
	 */
	private void applyOrientation(int orientation, boolean notify)
	{
		currentOrientation = orientation;
		int margin = -1, height = -1;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			pageController.getGallery().reset();
			margin = AppUtils.dpToPx(activity, 320);
			height = AppUtils.dpToPx(activity, 93.33F);
		}else {
			pageController.getGallery().reset();
			height = AppPaths.getDisplayMetrics().widthPixels * 140 / 480;
		}
		pageController.getGallery().setItemSize(margin, height);
		contentLayout.setContentSize(height);
		// When notify is set, the gallery is reset and the adapter refreshed, so the existing
		// items are rebuilt at the new size; a null adapter is skipped.
		if (notify)
		{
			ImageAdapter imageAdapter = (ImageAdapter)pageController.getGallery().getAdapter();
			if (imageAdapter != null)
			{
				pageController.getGallery().reset();
				imageAdapter.notifyDataSetChanged();
			}
		}
		contentLayout.invalidate();
	}

	/**
	 * Re-themes both components first, then the window, the header and its buttons.
	 */
	@Override
	public final void applyTheme()
	{
		pageController.applyTheme();
		listController.applyTheme();
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.settings_bg, new int[0]));
		headerView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_bg, new int[0]));
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.btntxt_bg, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.book_share_back, new int[0]));
		searchButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.btntxt_bg, new int[]{0}));
		searchButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.book_list_search, new int[0]));
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == emptyView)
		{
			pageController.loadCachedBanners();
			listController.refreshCurrent();
		}else if (v == backButton)
		{
			finish();
		}else if (v == searchButton)
		{
			ActivityStack.getInstance();
			ActivityStack.restartTopActivity(Cmcc_BsGoSearch.class);
		}else if (v == titleView)
		{
			listController.scrollToTop();
		}else if (v instanceof TextView || v instanceof ImageView)
		{
			BookMeta.MBookSimpleInfo book = (BookMeta.MBookSimpleInfo) v.getTag(R.id.item_tag_map);
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", book);
	   		Intent intent = new Intent(activity, Ydx_BsBookDetail_v2.class);
	   		intent.putExtras(bundle);
	   		startActivity(intent);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		int orientation = newConfig.orientation;
		if (currentOrientation != orientation)
		{
			applyOrientation(orientation, true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.book_vane);
        
        rootView = findViewById(R.id.book_vane_root);
        headerView = rootView.findViewById(R.id.title_layout);
        titleView = (AlignedTextView)headerView.findViewById(R.id.book_share_home_title);
        titleView.disableTags();
        titleView.setLayoutMode(2);
        titleView.setOnClickListener(this);
        titleView.setRichText("阅读风向  把握流行");
        backButton = (ImageView)headerView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        searchButton = (ImageView)headerView.findViewById(R.id.search);
        searchButton.setOnClickListener(this);
        // The search button has a listener but is INVISIBLE, so it keeps its space in the header
        // without taking touches.
        searchButton.setVisibility(View.INVISIBLE);
        contentLayout = (ScrollableLinearLayout)rootView.findViewById(R.id.book_vane_header);
        emptyView = (NetRequestEmptyView)rootView.findViewById(R.id.request_empty);
        emptyView.setOnRetryClickListener(this);

    	// Both components are built on the same rootView, and reload and loadCachedBanners run
    	// before the theme and the sizing use them.
    	listController = new RankPageComponent(activity, rootView);
        pageController = new BannerComponent(activity, rootView);
        
        listController.reload();
        pageController.loadCachedBanners();
        applyTheme();
        
        // The first sizing runs without an adapter refresh, and it must come after pageController
        // is created, since applyOrientation uses its gallery.
        applyOrientation(getResources().getConfiguration().orientation, false);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		// Only the banner component receives pause and resume; the list component does not.
		pageController.onPause();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		pageController.onResume();
	}
}
