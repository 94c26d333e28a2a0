/*
 * Fills a forum row with a square cover picture, a title, a content excerpt and an optional
 * hotness badge. bind loads the first URL of iOtherPics into the cover at a fixed 100dp square
 * size, or falls back to a themed default drawable. The badge hides for a non-positive rank and
 * caps large ranks at a "9999+" label. initViews must run before bind and applyLayout, because
 * they use the views it looks up, and each override hands on to the base class.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_3Item;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.HashMap;
import java.util.Map;

public class BookBarStyle_7_Fragment extends BookBarStyleBaseFragment {
	AlignedTextView titleView;
	AlignedTextView contentView;
	AutoNightImageView coverImage;
	AutoNightTextView hotRankText;
	/**
	 * Computed once for each instance, when the fields initialize. It is used as both the width
	 * and the height that bind requests for the cover.
	 */
	int coverSize = AppUtils.dpToPx(100);
	public BookBarStyle_7_Fragment(Context context) {
		super(context);
	}

	public BookBarStyle_7_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BookBarStyle_7_Fragment(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public final void initViews() {
		titleView = (AlignedTextView)findViewById(R.id.title_altv);
		contentView = (AlignedTextView)findViewById(R.id.bookBarMsg);
		coverImage = (AutoNightImageView)findViewById(R.id.cover_atnimv);
		hotRankText = (AutoNightTextView)findViewById(R.id.ranktextview);
		
		// Both aligned text views get bracket handling. The content also gets zero paragraph
		// spacing and trimmed leading space, so excerpts begin flush.
		coverImage.setNightModeEnabled(true);
		titleView.enableBrackets();
		contentView.enableBrackets();
		contentView.setParaSpacing(0);
		contentView.setTrimLeading(true);
		super.initViews();
	}
	@Override
	public final void bind(Object obj,int index) {
		super.bind(obj, index);
		MbookBarStyle_3Item item = (MbookBarStyle_3Item)obj;
		updateAlpha(item.iPosition);
		
        // The cast throws ClassCastException unless iOtherPics holds a String array. A null or
        // empty array, or an empty first URL, leads to the default cover.
        String[] otherPics = (String[])item.iOtherPics;
        if(otherPics != null && otherPics.length > 0  && otherPics[0].length() > 0)
        {
        	coverImage.setTag(R.id.tag_first, otherPics[0]);
        	// Along with the URL, the app's feature flag and a size map are attached as tags
        	// before ImageCache.display is called on the cover.
        	coverImage.setTag(R.id.tag_second, MyApplication.featureFlag);
    		Map<String, Object>map = new HashMap<String, Object>();
    		map.put("width", coverSize);
    		map.put("height", coverSize);
    		coverImage.setTag(R.id.tag_ten, map);
			ImageCache.getInstance().display(coverImage, new Object[0]);
        }
        else
		{
			coverImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.square_book_default, new int[]{0}));
		}
        
		titleView.setText(item.iTitle);
		contentView.setText(item.iContent);
		// The badge background is the item's type color passed through adjustAlpha with 50.
		hotRankText.setBackgroundColor(AppUtils.adjustAlpha(item.iTypeStrColor,50));
		// Ranks of 0 or below remove the badge with GONE. From 10000 upward the label is fixed, so
		// 12345 shows "热度:  9999+", while 9999 itself shows "热度:  9999".
		if(item.iHotRank > 0)
		{
			if(item.iHotRank >= 10000)
				hotRankText.setText(String.format("热度:  %d+", 9999));
			else
				hotRankText.setText(String.format("热度:  %d", item.iHotRank));
			hotRankText.setVisibility(View.VISIBLE);
		}
		else
			hotRankText.setVisibility(View.GONE);
	}
    @Override
    protected final void applyPadding()
    {
    	// The row gets 13dp of horizontal padding and 15dp of vertical padding.
    	int padding = AppUtils.dpToPx(13);
    	int paddingTopAndBottom = AppUtils.dpToPx(15);
    	this.setPadding(padding, paddingTopAndBottom, padding, paddingTopAndBottom);
    }
	@Override
	public final boolean handleClick(View v) {
		return super.handleClick(v);
	}
	
	@Override
	public final void applyLayout() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.square_selector, new int[]{0}));
		titleView.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().nightColors[2]);
		contentView.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		// The badge uses fixed literal colors for day and night instead of palette entries.
		hotRankText.setColors(0xFFFFFFFF,0xFFFF0000);
		// Shows the default cover when the skin changes. Calling bind again reloads the real
		// picture.
		coverImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.square_book_default, new int[]{0}));
		super.applyLayout();
	}
}
