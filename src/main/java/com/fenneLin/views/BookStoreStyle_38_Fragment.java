/*
 * Fills one bookstore card for a book package with four cover images, a title, a book count, an
 * author, a struck-through price, a monthly price, a rich-text description and a details button.
 * initViews looks up every child view, so it must run before bind or applyLayout, which both use
 * the fields it assigns. bind copies fields of a BookMeta.MBookStoreStyle into the views.
 * applyLayout installs skin drawables and day/night color pairs. handleClick turns a tap on the
 * button into handleTap on the style read back from the inherited data field.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_38_Fragment extends BookStoreStyleBaseFragment {

    private RelativeLayout container;
    
    private AutoNightImageView[] imageViews;
    
    private AutoNightTextView titleView;
    
    private AutoNightTextView countView;
    
    private AutoNightTextView authorView;
    
    private AutoNightTextView priceView;
    
    private AutoNightTextView monthlyPriceView;
    
    private AlignedTextView descView;
    
    private AutoSkinButton detailButton;

    public BookStoreStyle_38_Fragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookStoreStyle_38_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreStyle_38_Fragment(Context context) {
        super(context);
    }

    @Override
    public final void initViews() {
        
        container = (RelativeLayout) findViewById(R.id.fragment_bookstore_38_container);
        
        imageViews = new AutoNightImageView[4];
        imageViews[0] = (AutoNightImageView) findViewById(R.id.fragment_bookstore_38_image1);
        imageViews[1] = (AutoNightImageView) findViewById(R.id.fragment_bookstore_38_image2);
        imageViews[2] = (AutoNightImageView) findViewById(R.id.fragment_bookstore_38_image3);
        imageViews[3] = (AutoNightImageView) findViewById(R.id.fragment_bookstore_38_image4);
        
        titleView = (AutoNightTextView) findViewById(R.id.fragment_bookstore_38_title);
        
        countView = (AutoNightTextView) findViewById(R.id.fragment_bookstore_38_count);
        
        authorView = (AutoNightTextView) findViewById(R.id.fragment_bookstore_38_author);
        
        priceView = (AutoNightTextView) findViewById(R.id.fragment_bookstore_38_price);
        // setFlags replaces every paint flag rather than adding one, so anti-aliasing has to be
        // passed again together with strike-through.
        priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        
        monthlyPriceView = (AutoNightTextView) findViewById(R.id.fragment_bookstore_38_monthlyprice);
        
        descView = (AlignedTextView) findViewById(R.id.fragment_bookstore_38_desc);
        
        detailButton = (AutoSkinButton) findViewById(R.id.fragment_bookstore_38_detail);
        // Only the details button is registered here, and handleClick tells it apart by reference.
        detailButton.setOnClickListener(this);
        
        super.initViews();
    }
    
    @Override
    public final void bind(Object obj, int position) {
        super.bind(obj, position);
        
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) obj;
        
        // Divider types -1 and 2 make the background installed by applyLayout fully transparent,
        // and any other value restores full opacity. A later bind with another type therefore
        // undoes an earlier one.
        if (style.dividerType == -1 || style.dividerType == 2) {
            getBackground().setAlpha(0);
        } else {
            getBackground().setAlpha(255);
        }
        
        descView.setRichText(style.subTitle);
        titleView.setText(style.name);
        // The count gets a unit suffix, so a packageCount of 5 gives "5本".
        countView.setText(String.format("%d本", style.packageCount));
        authorView.setText(style.author);
        // The struck-through price text comes from chapterCount, so 30 gives "30元".
        priceView.setText(String.format("%d元", style.chapterCount));
        // The int cast drops any fraction in score, so a score of 12.8 would read "包月价12元".
        monthlyPriceView.setText(String.format("包月价%d元", (int) style.score));
        detailButton.setText("查看书包详情");
        
        // extra[0] holds the cover image urls
        Object[] parts = (Object[]) style.extras;
        // Covers are only loaded when the first extra part is present; URLs beyond the four
        // image views are ignored.
        if (parts[0] != null) {
            String[] covers = (String[]) parts[0];
            for (int i = 0; i < Math.min(covers.length, imageViews.length); i++) {
                // displayAsync receives only the view, so the URL has to travel in the tag_first
                // tag for ImageCache to find it.
                imageViews[i].setTag(R.id.tag_first, covers[i]);
                ImageCache.getInstance().displayAsync(imageViews[i]);
            }
        }
    }

    @Override
    public final boolean handleClick(View view) {
        if (view == detailButton) {
            BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) data;
            return handleTap(style);
        }
        return false;
    }
    
    @Override
    public final void applyLayout() {
        this.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_divider_up, new int[]{0}));
        container.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.welfare_bg, new int[]{0}));
        
        // colors and nightColors share index positions, each pair giving the day and night color.
        // Index 2 is used for the title, 3 for secondary text and 4 for the monthly price.
        titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        countView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        authorView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        priceView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        monthlyPriceView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
        
        descView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        
        super.applyLayout();
    }

}
