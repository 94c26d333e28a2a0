/*
 * Shows a swipeable pager of web images whose URL list, starting position and gallery mode arrive
 * as intent extras. onCreate builds the pager adapter from the URLs, sets up a page-number
 * indicator and, outside skin-gallery mode, narrows the pager so neighbouring pages show. The
 * visible page is saved on rotation and restored ahead of the intent's starting index.
 */
package com.fenneLin.activityComm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.NumberIndicator;
import com.fenneLin.views.WebImageViewPager;

import java.util.ArrayList;

public class WebPictureBrowserFragment extends BaseFragmentActivity{   
    /**
     * Page to open on, taken from "image_index" (default 0) unless saved state overrides it.
     */
    private int currentIndex;
    private int imageCount = 1;
    NumberIndicator indexIndicator;
    FrameLayout container;
    WebImageViewPager viewPager;
    boolean skinGallery;
    /**
     * Used for both sizes passed to the indicator.
     */
    int indicatorMargin = AppUtils.dpToPx(6.0F);
	@Override
	public final void applyFullscreen(boolean fullscreen) {
		// Changes are made on a copy of the window attributes and only take effect once written
		// back at the end.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		AppUtils.setFullScreen(attrs, true);
		AppUtils.enableTranslucentStatus(attrs);
		getWindow().setAttributes(attrs);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoviewer);
        currentIndex = getIntent().getIntExtra("image_index",0);
        skinGallery = getIntent().getBooleanExtra("skin_gallery", true);
        ArrayList<String> iBmpUrls = getIntent().getStringArrayListExtra("image_iUrls");
        // An empty URL list leaves imageCount at 1, so the indicator below is hidden.
        imageCount = iBmpUrls.size()>0?iBmpUrls.size():imageCount;
        viewPager = (WebImageViewPager) findViewById(R.id.photoviewer_pager);
        container = (FrameLayout) viewPager.getParent();
        PictureDetailPagerAdapter adapter = new PictureDetailPagerAdapter(this, getSupportFragmentManager(), iBmpUrls);
        viewPager.setAdapter(adapter);
        indexIndicator = (NumberIndicator)findViewById(R.id.photoviewer_index);
        indexIndicator.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        indexIndicator.disable();
        indexIndicator.setSizes(indicatorMargin, indicatorMargin);
        indexIndicator.setColors(AppUtils.adjustAlpha(Color.BLACK, 0x1e),
        		AppUtils.adjustAlpha(SkinManager.getInstance().colors[4].iValue,0x5a));
        indexIndicator.setCount(iBmpUrls.size());
        viewPager.setPageMargin(AppUtils.dpToPx(20.0F));
        // A single image needs no page indicator, so it is made invisible but keeps its space.
        if (imageCount <= 1)
        	indexIndicator.setVisibility(View.INVISIBLE);
        else
        	indexIndicator.setVisibility(View.VISIBLE);
        // A 280dp centred pager with clipping off on it and its parent lets neighbouring pages
        // show at the sides, and the offscreen limit of imageCount keeps every page loaded.
        if (!skinGallery){
        	viewPager.setPageMargin(AppUtils.dpToPx(20.0F));
        	viewPager.setOffscreenPageLimit(imageCount);
	        viewPager.setClipChildren(false);
	        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.dpToPx(280.0F), FrameLayout.LayoutParams.MATCH_PARENT);
	        params.gravity = Gravity.CENTER;
	        viewPager.setLayoutParams(params);
	        container.setClipChildren(false);
	        container.setOnTouchListener(new PictureTouchListener(WebPictureBrowserFragment.this));
        }
        viewPager.setOnPageChangeListener(new PicturePageChangeListener(this));
        // A restored position wins over the intent index.
        if (savedInstanceState != null)
        	currentIndex = savedInstanceState.getInt(STATE_POSITION);
        viewPager.setCurrentItem(currentIndex);
    }
	private final static String STATE_POSITION = "STATE_POSITION";
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	  // Read back under the same key in onCreate.
    	  outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
    }
}
