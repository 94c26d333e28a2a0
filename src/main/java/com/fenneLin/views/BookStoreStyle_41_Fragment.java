/*
 * Shows a card with one rounded cover image and a rich-text description taken from the first child
 * style's name. initViews must run before bind and applyLayout, because both use the two views it
 * looks up. bind passes the divider type to the inherited applyBackgroundAlpha and loads the cover
 * through ImageCache from the view's tag_first tag.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookStoreStyle_41_Fragment extends BookStoreStyleBaseFragment {

    private AutoNightRoundedImageView coverImage;
    
    private AlignedTextView descView;

    public BookStoreStyle_41_Fragment(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookStoreStyle_41_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreStyle_41_Fragment(Context context) {
        super(context);
    }

    @Override
    public final void initViews() {
        
        coverImage = (AutoNightRoundedImageView) findViewById(R.id.fragment_bookstore_40_cover);
        
        descView = (AlignedTextView) findViewById(R.id.fragment_bookstore_41_desc);
        
        super.initViews();
    }
    
    @Override
    public final void bind(Object obj, int position) {
        super.bind(obj, position);
        
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) obj;
        
        // The superclass sets the background's transparency from dividerType, acting on the
        // drawable applyLayout installed.
        applyBackgroundAlpha(style.dividerType);
        
        if (StringUtils.isNotEmpty(style.bigCoverUrl)) {
            coverImage.setTag(R.id.tag_first, style.bigCoverUrl);
            ImageCache.getInstance().displayAsync(coverImage);
        }
        
        // Without children, the description keeps its previous text.
        if (style.children.size() > 0) {
            descView.setRichText(style.children.get(0).name);
        }
    }

    @Override
    public final boolean handleClick(View view) {
        
        // Every click opens the first sub-style whatever view was tapped; with no sub-styles
        // the click is not handled.
        if (((BookMeta.MBookStoreStyle) data).children.isEmpty()) {
            return false;
        }
        BookMeta.MBookStoreStyle style = ((BookMeta.MBookStoreStyle) data).children.get(0);
        return handleTap(style);
    }
    
    @Override
    public final void applyLayout() {
        this.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_divider, new int[]{0}));
        coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[]{0}));
        
        // The description uses skin color pair 2, the pair the other cards use for titles.
        descView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        
        super.applyLayout();
    }

}
