/*
 * Binds one MbookBarStyle_2Item to a hot-post row with a square cover, a rich-text title and
 * content, and a heat badge. bind loads the first URL of iOtherPics through ImageCache or falls
 * back to a themed default picture. It colors the badge from the item's type color and shows or
 * hides it by iHotRank. applyLayout applies skin colors and resets the cover, and applyPadding
 * sets 13 dp horizontal and 15 dp vertical padding.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_2Item;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.AppUtils;

import java.util.HashMap;
import java.util.Map;
import com.free.xsw.reader.R;

public class BookBarStyle_16_Fragment extends BookBarStyleBaseFragment {
    AlignedTextView titleView;
    AlignedTextView contentView;
    AutoNightImageView coverImage;
    AutoNightTextView hotRankView;
    /**
     * Cover edge length in pixels, 100 dp, set in each constructor after the super call and used
     * as both width and height of the image request.
     */
    int coverSize;

    public BookBarStyle_16_Fragment(Context context) {
        super(context);
        coverSize = AppUtils.dpToPx(100);
    }

    public BookBarStyle_16_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverSize = AppUtils.dpToPx(100);
    }

    public BookBarStyle_16_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        coverSize = AppUtils.dpToPx(100);
    }

    @Override
    public final void initViews() {
        titleView = findViewById(R.id.title_altv);
        contentView = findViewById(R.id.content_altv);
        coverImage = findViewById(R.id.cover_atnimv);
        hotRankView = findViewById(R.id.hot_rank);
        coverImage.setNightModeEnabled(true);
        titleView.enableBrackets();
        contentView.enableBrackets();
        contentView.setParaSpacing(0);
        contentView.setTrimLeading(true);
        super.initViews();
    }


    @Override
    public final void bind(Object o, int position) {
        super.bind(o, position);
        MbookBarStyle_2Item mbookBarData = (MbookBarStyle_2Item) o;
        // Adjusts the row's alpha for the item's iPosition before the content is filled.
        updateAlpha(mbookBarData.iPosition);
        String[] pics = (String[]) mbookBarData.iOtherPics;
        // A cover is loaded only when the array exists, is non-empty and its first URL is
        // non-empty; otherwise the themed default picture is shown.
        if(pics != null && pics.length > 0 && pics[0].length() > 0) {
            // The URL, MyApplication.featureFlag and a width/height map of coverSize are stored as
            // view tags before ImageCache.getInstance().display is called with the view.
            coverImage.setTag(R.id.tag_first, pics[0]);
            coverImage.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.featureFlag));
            Map<String, Integer> hashMap = new HashMap<>();
            hashMap.put("width", coverSize);
            hashMap.put("height", coverSize);
            coverImage.setTag(R.id.tag_ten, hashMap);
            ImageCache.getInstance().display(coverImage, new Object[0]);
        }else {
            coverImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bookbar_pic_hot_def, new int[]{0}));
        }
        titleView.setRichText(mbookBarData.iTitle);
        contentView.setRichText(mbookBarData.iContent);
        // The badge background is the item's iTypeStrColor passed through AppUtils.adjustAlpha
        // with 80.
        hotRankView.setBackgroundColor(AppUtils.adjustAlpha(mbookBarData.iTypeStrColor,80));
        // Ranks of 10000 and above are capped to the text 9999+: for example, 12345 shows "热度:
        // 9999+", while 9999 and 250 print as-is. Zero or negative ranks hide the badge.
        if(mbookBarData.iHotRank > 0){
            if(mbookBarData.iHotRank >= 10000){

                hotRankView.setText(String.format("热度:  %d+",9999));
            }else {
                hotRankView.setText(String.format("热度:  %d", mbookBarData.iHotRank));
            }
            hotRankView.setVisibility(View.VISIBLE);
        }else {
            hotRankView.setVisibility(View.GONE);
        }
    }


    @Override
    public final boolean handleClick(View v) {
        return super.handleClick(v);
    }

    @Override
    public final void applyLayout() {
        setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_divider, new int[]{0}));
        titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        contentView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        // Fixed white and red replace the skin palette for the rank text.
        hotRankView.setColors(Color.WHITE, Color.RED);
        // Resets the cover to the default picture; bind replaces it when a URL is present.
        coverImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bookbar_pic_hot_def, new int[]{0}));
        super.applyLayout();
    }

    @Override
    protected final void applyPadding() {
        // 13 dp on the left and right, 15 dp on the top and bottom.
        int dpToPx = AppUtils.dpToPx(13);
        int dpToPx2 = AppUtils.dpToPx(15);
        setPadding(dpToPx, dpToPx2, dpToPx, dpToPx2);
    }

}
