/*
 * Fills a bookstore card for a book package with up to four covers, a title, a bracketed book
 * count, an author, a rich-text description, a run of quoted book titles and a badge. initViews
 * resolves the child views and tunes the description's spacing, and it must run before bind or
 * applyLayout, which both use those fields. bind reads a BookMeta.MBookStoreStyle, loads covers
 * through ImageCache, builds the titles string and toggles the badge. applyLayout sets skin
 * drawables and day/night colors, and clicks are passed straight to the superclass.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_39_Fragment extends BookStoreStyleBaseFragment {

    private RelativeLayout container;
    
    private AutoNightImageView badgeView;
    
    private AutoNightImageView[] coverImages;
    
    private AutoNightTextView titleView;
    
    private AutoNightTextView countView;
    
    private AutoNightTextView authorView;
    
    private AlignedTextView descView;
    
    private AlignedTextView tagsView;

    public BookStoreStyle_39_Fragment(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookStoreStyle_39_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreStyle_39_Fragment(Context context) {
        super(context);
    }

    @Override
    public final void initViews() {
        
        container = (RelativeLayout) findViewById(R.id.fragment_bookstore_38_container);
        
        coverImages = new AutoNightImageView[4];
        coverImages[0] = (AutoNightImageView) findViewById(R.id.fragment_bookstore_38_image1);
        coverImages[1] = (AutoNightImageView) findViewById(R.id.fragment_bookstore_38_image2);
        coverImages[2] = (AutoNightImageView) findViewById(R.id.fragment_bookstore_38_image3);
        coverImages[3] = (AutoNightImageView) findViewById(R.id.fragment_bookstore_38_image4);
        
        titleView = (AutoNightTextView) findViewById(R.id.fragment_bookstore_39_title);
        
        countView = (AutoNightTextView) findViewById(R.id.fragment_bookstore_39_count);
        
        authorView = (AutoNightTextView) findViewById(R.id.fragment_bookstore_39_author);
        
        descView = (AlignedTextView) findViewById(R.id.fragment_bookstore_39_desc);
        // Description lines are spaced by 2dp converted to pixels, and paragraphs get no extra
        // gap.
        descView.setLineSpacing(AppUtils.dpToPx(2.0F));
        descView.setParaSpacing(0);
        
        tagsView = (AlignedTextView) findViewById(R.id.fragment_bookstore_39_tags);
        
        badgeView = (AutoNightImageView) findViewById(R.id.fragment_bookstore_39_badge);
        
        super.initViews();
    }
    
    @Override
    public final void bind(Object obj, int position) {
        super.bind(obj, position);
        
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) obj;
        
        titleView.setText(style.name);
        // The count is wrapped in parentheses with a unit suffix, so a packageCount of 12 gives
        // "(12本)".
        countView.setText(String.format("(%d本)", style.packageCount));
        authorView.setText(style.author);
        descView.setRichText(style.subTitle);
        
        // extra[0] holds the cover image urls, extra[1] the book titles
        Object[] parts = (Object[]) style.extras;
        if (parts[0] != null) {
            String[] covers = (String[]) parts[0];
            // Each URL goes into the tag_first tag of the cover view with the same index, because
            // displayAsync receives only the view.
            for (int i = 0; i < covers.length; i++) {
                coverImages[i].setTag(R.id.tag_first, covers[i]);
                ImageCache.getInstance().displayAsync(coverImages[i]);
            }
        }
        
        if (parts[1] != null) {
            StringBuilder tagBuilder = new StringBuilder();
            String[] tags = (String[]) parts[1];
            // Each title is wrapped in 《》 with no separator, so {"A", "B"} gives "《A》《B》", and an
            // empty array yields an empty string.
            for (int i = 0; i < tags.length; i++) {
                tagBuilder.append("《");
                tagBuilder.append(tags[i]);
                tagBuilder.append("》");
            }
            // When parts[1] is null, this step is skipped and the tags view keeps whatever text it
            // already had.
            tagsView.setRichText(tagBuilder.toString());
        }
        
        // The badge shows for a subscribed package (the parser keeps the subscribed flag in
        // categoryId) and is hidden, taking up no space, when the flag is zero.
        if (style.categoryId == 0L) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean handleClick(View view) {
        
        // No view is handled locally, so the superclass decides and its result is returned.
        return super.handleClick(view);
    }
    
    @Override
    public final void applyLayout() {
        this.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_divider, new int[]{0}));
        container.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.welfare_bg, new int[]{0}));
        
        titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        countView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        authorView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        descView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        // The titles line uses skin color index 10, while the other texts use 2 and 3.
        tagsView.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
        
        super.applyLayout();
    }

}
