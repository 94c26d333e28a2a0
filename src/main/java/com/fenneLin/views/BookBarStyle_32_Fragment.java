/*
 * Shows a topic card with a square cover image, a rich-text title and body, and a popularity
 * label, filled from an MbookBarStyle_2Item. initViews finds the views and sets their text
 * options. bind loads the cover through ImageCache, using tags stored on the image view.
 * applyLayout sets colors and a placeholder cover, and applyPadding replaces the base padding with
 * 13dp on the sides and 15dp at top and bottom.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_2Item;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.HashMap;
import java.util.Map;

public class BookBarStyle_32_Fragment extends BookBarStyleBaseFragment  {
    AlignedTextView titleView;
    AlignedTextView contentView;
    AutoNightImageView coverView;
    AutoNightTextView hotView;
    /**
     * Cover width and height in pixels: 100dp, converted once when the instance is created and
     * passed to the image loader as the requested size.
     */
    int coverSize = AppUtils.dpToPx(100);

    public BookBarStyle_32_Fragment(Context context)
    {
        super(context);
    }

    public BookBarStyle_32_Fragment(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BookBarStyle_32_Fragment(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public final void initViews() {
        titleView = (AlignedTextView)findViewById(R.id.topic_title_tv);
        contentView = (AlignedTextView)findViewById(R.id.content_tv);
        coverView = (AutoNightImageView)findViewById(R.id.cover_iv);
        hotView = (AutoNightTextView)findViewById(R.id.hot_tv);

        // The cover image takes part in night mode; both text views get bracket handling, and the
        // body also gets no paragraph spacing.
        coverView.setNightModeEnabled(true);

        titleView.enableBrackets();
        contentView.enableBrackets();
        contentView.setParaSpacing(0);
        contentView.setTrimLeading(true);
        super.initViews();
    }


    @Override
    public final void bind(Object obj, int position) {
        super.bind(obj, position);
        MbookBarStyle_2Item item = (MbookBarStyle_2Item)obj;

        updateAlpha(item.iPosition);

        String[] iOtherPics=(String[]) item.iOtherPics;
        // The cover loads only when a first picture URL exists and is not empty.
        // ImageCache.display reads the URL, the feature flag and the size map from the view's
        // tags, so all three are set before the call. Otherwise the error drawable is shown.
        if(iOtherPics!=null&&iOtherPics.length>0&&iOtherPics[0].length()>0){

            coverView.setTag(R.id.tag_first,iOtherPics[0]);

            coverView.setTag(R.id.tag_second,MyApplication.featureFlag);
            Map<String,Object>map=new HashMap<>();
            map.put("width",coverSize);
            map.put("height",coverSize);
            coverView.setTag(R.id.tag_ten,map);
            ImageCache.getInstance().display(coverView);
        }else{
            coverView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.image_error,0));
        }

        titleView.setRichText(item.iTitle);
        contentView.setRichText(item.iContent);

        // The label background is the item's type color passed through adjustAlpha with 50.
        hotView.setBackgroundColor(AppUtils.adjustAlpha(item.iTypeStrColor,50));
        // Ranks of 10000 and above are capped in the text, so 12345 shows "9999+" and 850 shows
        // 850; zero or less hides the label with GONE.
        if(item.iHotRank>0){
            if(item.iHotRank>=10000) {
                hotView.setText(String.format("热度:  %d+", 9999));
            }else{
                hotView.setText(String.format("热度:  %d", item.iHotRank));
            }
            hotView.setVisibility(View.VISIBLE);
        }else{
            hotView.setVisibility(View.GONE);
        }
    }


    @Override
    public final boolean handleClick(View view) {
        return super.handleClick(view);
    }


    @Override
    public final void applyLayout() {
        setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.border_bkgnd,0));
        titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        contentView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        // The label text uses fixed values, white by day and red at night, instead of palette
        // entries.
        hotView.setColors(0xFFFFFFFF, 0xFFFF0000);
        // The error drawable stays as the cover until bind loads an image.
        coverView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.image_error,0));
        super.applyLayout();
    }

    @Override
    protected final void applyPadding() {
        int p = AppUtils.dpToPx(13);
        int vp = AppUtils.dpToPx(15);
        setPadding( p,vp, p,vp);
    }

}
