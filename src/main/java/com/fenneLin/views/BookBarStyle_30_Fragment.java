/*
 * Fills one row that describes a shared book: its name, file size, forum name with a divider bar
 * after it, and how long the share stays valid. initViews looks up the text views. bind writes one
 * MbookBarStyle_3Item into them each time it is called. applyLayout sets the skin colors and
 * background, then hands over to the base class. bind also recolors the expiry line on each call,
 * choosing the color from the item's state.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_3Item;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookBarStyle_30_Fragment extends BookBarStyleBaseFragment {
    /**
     * All five text views are assigned in initViews and stay null until it runs; bind and
     * applyLayout use them without checks.
     */
    AutoNightTextView nameView;
    AutoNightTextView sizeView;
    AutoNightTextView labelView;
    AutoNightTextView forumView;
    AutoNightTextView expiryView;
    public BookBarStyle_30_Fragment(Context context)
    {
        super(context);
    }

    public BookBarStyle_30_Fragment(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BookBarStyle_30_Fragment(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public final void initViews() {
        nameView = (AutoNightTextView)findViewById(R.id.name_tv);
        sizeView = (AutoNightTextView)findViewById(R.id.size_tv);
        labelView = (AutoNightTextView)findViewById(R.id.time_tv);
        forumView = (AutoNightTextView)findViewById(R.id.forum_name_tv);
        expiryView = (AutoNightTextView)findViewById(R.id.valid_until_tv);
    }

    @Override
    public final void bind(Object obj, int position) {
        // The base bind runs first; the fields below are then written into the views found by
        // initViews.
        super.bind(obj, position);
        MbookBarStyle_3Item item = (MbookBarStyle_3Item)obj;
        nameView.setText(item.iBookInfo.iBookName);
        // Sizes above 1,048,576 bytes are shown in megabytes and any other size in kilobytes, with
        // one decimal: 2,097,152 gives "2.0 M" and 512,000 gives "500.0 k", while exactly
        // 1,048,576 is not greater, so it shows "1024.0 k".
        if(item.iBookInfo.iFileSize > 1024L *1024L){
            sizeView.setText(String.format("%.1f M",item.iBookInfo.iFileSize/1024/1024f));
        }else{
            sizeView.setText(String.format("%.1f k",item.iBookInfo.iFileSize/1024f));
        }

        // With a forum name, a bar 1dp wide and as tall as the text size less 2dp is drawn to the
        // right of the name, 12dp away, with 12dp of right padding after it; the bar color is
        // palette entry 3 passed through adjustAlpha with 100 in night mode and 80 by day.
        if(!StringUtils.isEmpty(item.iForumName)){
            GradientDrawable drawable=new GradientDrawable();
            if(Config.ReaderSec.iNightmode){
                drawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,100));
            }else{
                drawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,80));
            }
            drawable.setSize(AppUtils.dpToPx(1),(int)(forumView.getTextSize()-AppUtils.dpToPx(2)));
            forumView.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            forumView.setCompoundDrawablePadding(AppUtils.dpToPx(12));
            forumView.setText(item.iForumName);
            forumView.setVisibility(View.VISIBLE);
            forumView.setPadding(forumView.getPaddingLeft(),forumView.getPaddingTop(),AppUtils.dpToPx(12),forumView.getPaddingBottom());

        }else{
            // Without a forum name the bar and its gap are removed and the view is collapsed with
            // GONE so it takes no space; the right padding set in the other branch is not changed
            // here.
            forumView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            forumView.setCompoundDrawablePadding(AppUtils.dpToPx(0));
            forumView.setVisibility(View.GONE);
        }
        // A positive end time is turned into text by formatValidUntil. When that text is the
        // expired marker "已过期" it is replaced by "分享已过期" ("share expired") and drawn in palette
        // entry 3 instead of entry 10. Every branch sets a color, because an expired item switches
        // the view to entry 3 and a later call must switch it back.
        if(item.iBookInfo.iShareEndTime>0){
            String str=AppUtils.formatValidUntil(item.iBookInfo.iShareEndTime);
            if(str.equals("已过期")){
                str="分享已过期";
                expiryView.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
            }
            else{
                expiryView.setColors(SkinManager.getInstance().colors[10],SkinManager.getInstance().nightColors[10]);
            }
            expiryView.setText(str);
        }else{
            expiryView.setColors(SkinManager.getInstance().colors[10],SkinManager.getInstance().nightColors[10]);
            expiryView.setText("剩余有效:长期有效");
        }

    }


    /**
     * Adds nothing to the base click handling and returns the base result unchanged.
     */
    @Override
    public final boolean handleClick(View view) {
        return super.handleClick(view);
    }


    /**
     * Border background, name in palette entry 2, size and forum in entry 3, label and expiry in
     * entry 10, each with its day and night color; the base applyLayout runs after these are set.
     */
    @Override
    public final void applyLayout() {
        setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.border_bkgnd, 0));
        nameView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        sizeView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        forumView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        labelView.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);

        expiryView.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);

        super.applyLayout();
    }


}
