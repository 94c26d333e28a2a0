/*
 * Fills a bookstore card with one large cover and up to three rows, each showing a child style's
 * name and an optional small cover. Tapping a row opens that child. initViews resolves the views
 * and registers each title's parent as the clickable row, and it must run before bind and
 * applyLayout. bind loads images through ImageCache by putting the URL in the view's tag_first
 * tag. applyLayout draws a thin outlined, padded frame in skin colors. handleClick maps the tapped
 * row back to its child through the inherited data field.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookStoreStyle_40_Fragment extends BookStoreStyleBaseFragment {

    private RelativeLayout container;
    
    private AutoNightImageView coverImage;
    
    private AutoNightTextView titleView1;
    
    private AutoNightImageView coverImage1;
    
    private AutoNightTextView titleView2;
    
    private AutoNightImageView coverImage2;
    
    private AutoNightTextView titleView3;
    
    private AutoNightImageView coverImage3;
    
    private View divider1;
    
    private View divider2;
    
    private GradientDrawable strokeBackground;

    public BookStoreStyle_40_Fragment(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookStoreStyle_40_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreStyle_40_Fragment(Context context) {
        super(context);
    }

    @Override
    public final void initViews() {
        
        container = (RelativeLayout) findViewById(R.id.fragment_bookstore_40_container);
        
        coverImage = (AutoNightImageView) findViewById(R.id.fragment_bookstore_40_cover);
        
        // Each title's parent layout, not the title itself, takes the click, so the whole row is
        // tappable, and handleClick compares against the same getParent() result.
        titleView1 = (AutoNightTextView) findViewById(R.id.fragment_bookstore_40_title1);
        coverImage1 = (AutoNightImageView) findViewById(R.id.fragment_bookstore_40_cover1);
        ((View) titleView1.getParent()).setOnClickListener(this);
        
        titleView2 = (AutoNightTextView) findViewById(R.id.fragment_bookstore_40_title2);
        coverImage2 = (AutoNightImageView) findViewById(R.id.fragment_bookstore_40_cover2);
        ((View) titleView2.getParent()).setOnClickListener(this);
        
        titleView3 = (AutoNightTextView) findViewById(R.id.fragment_bookstore_40_title3);
        coverImage3 = (AutoNightImageView) findViewById(R.id.fragment_bookstore_40_cover3);
        ((View) titleView3.getParent()).setOnClickListener(this);
        
        divider1 = findViewById(R.id.fragment_bookstore_40_divider1);
        
        divider2 = findViewById(R.id.fragment_bookstore_40_divider2);
        
        super.initViews();
    }
    
    @Override
    public final void bind(Object obj, int position) {
        super.bind(obj, position);
        
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) obj;
        
        // The big cover is only requested when its URL is non-empty; otherwise this method leaves
        // the view as it is, over the def_thumb background from applyLayout.
        if (StringUtils.isNotEmpty(style.bigCoverUrl)) {
            coverImage.setTag(R.id.tag_first, style.bigCoverUrl);
            ImageCache.getInstance().displayAsync(coverImage);
        }
        
        // Rows are filled in order from children 0 to 2. Rows without a child are not touched
        // here, and children after the third are not shown.
        if (style.children.size() > 0) {
            BookMeta.MBookStoreStyle info = style.children.get(0);
            titleView1.setText(info.name);
            if (StringUtils.isNotEmpty(info.coverUrl)) {
                coverImage1.setVisibility(View.VISIBLE);
                coverImage1.setTag(R.id.tag_first, info.coverUrl);
                // Along with the URL, the view carries 320 under tag_nine for ImageCache to read.
                coverImage1.setTag(R.id.tag_nine, 320);
                ImageCache.getInstance().displayAsync(coverImage1);
            } else {
                // Without a cover URL, the small cover is removed from the layout with GONE. A
                // later child that has a URL makes it VISIBLE again.
                coverImage1.setVisibility(View.GONE);
            }
        }
        if (style.children.size() > 1) {
            BookMeta.MBookStoreStyle info = style.children.get(1);
            titleView2.setText(info.name);
            if (StringUtils.isNotEmpty(info.coverUrl)) {
                coverImage2.setVisibility(View.VISIBLE);
                coverImage2.setTag(R.id.tag_first, info.coverUrl);
                coverImage2.setTag(R.id.tag_nine, 320);
                ImageCache.getInstance().displayAsync(coverImage2);
            } else {
                coverImage2.setVisibility(View.GONE);
            }
        }
        if (style.children.size() > 2) {
            BookMeta.MBookStoreStyle info = style.children.get(2);
            titleView3.setText(info.name);
            if (StringUtils.isNotEmpty(info.coverUrl)) {
                coverImage3.setVisibility(View.VISIBLE);
                coverImage3.setTag(R.id.tag_first, info.coverUrl);
                coverImage3.setTag(R.id.tag_nine, 320);
                ImageCache.getInstance().displayAsync(coverImage3);
            } else {
                coverImage3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean handleClick(View view) {
        if (view == titleView1.getParent()) {
            BookMeta.MBookStoreStyle style = ((BookMeta.MBookStoreStyle) data).children.get(0);
            return handleTap(style);
        }
        
        // The second and third rows open a child only when the list is long enough, and return
        // false otherwise.
        if (view == titleView2.getParent() && ((BookMeta.MBookStoreStyle) data).children.size() > 1) {
            BookMeta.MBookStoreStyle style = ((BookMeta.MBookStoreStyle) data).children.get(1);
            return handleTap(style);
        }
        
        if (view == titleView3.getParent() && ((BookMeta.MBookStoreStyle) data).children.size() > 2) {
            BookMeta.MBookStoreStyle style = ((BookMeta.MBookStoreStyle) data).children.get(2);
            return handleTap(style);
        }
        
        return false;
    }
    
    @Override
    public final void applyLayout() {
        coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[]{0}));
        
        // The stroke drawable is created once and then reused. Its stroke is recomputed on every
        // call, so a skin change reaches it.
        if (strokeBackground == null) {
            strokeBackground = new GradientDrawable();
            strokeBackground.setColor(0x00000000);
            strokeBackground.setShape(GradientDrawable.RECTANGLE);
        }
        // The border is 0.5dp wide, in skin color 3 passed through adjustAlpha with 30, over a
        // transparent fill.
        strokeBackground.setStroke(AppUtils.dpToPx(0.5f), AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 30));
        container.setBackgroundDrawable(strokeBackground);
        
        int padding = AppUtils.dpToPx(8.0F);
        // Equal 8dp padding on all sides keeps the content inside the border.
        container.setPadding(padding, padding, padding, padding);
        
        titleView1.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        titleView2.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        titleView3.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        
        divider1.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.divider, new int[]{0}));
        divider2.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.divider, new int[]{0}));
        
        super.applyLayout();
    }

}
