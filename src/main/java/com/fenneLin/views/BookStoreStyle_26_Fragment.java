/*
 * Renders a row of up to three clickable book covers, each with an optional mark tag and no title.
 * bind fills each slot from the matching child of the style and hides both the slot's parent and
 * its tag when that child is missing. handleClick compares the clicked view with the three covers
 * and taps the matching child. applyLayout re-themes the covers and tags. It looks up the
 * homestyle_18 view ids, so the views it finds must carry those ids.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.util.StringUtils;
import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_26_Fragment extends BookStoreStyleBaseFragment {
    private AutoNightImageView first_book_cover;
    private AutoNightImageView second_book_cover;
    private AutoNightImageView third_book_cover;
    private TextView first_tag;
    private TextView second_tag;
    private TextView third_tag;

    public BookStoreStyle_26_Fragment(Context context) {
        super(context);
    }

    public BookStoreStyle_26_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreStyle_26_Fragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void initViews() {
        first_book_cover = findViewById(R.id.bookstore_homestyle_18_firstcover);
        // The listeners are on the covers themselves, so handleClick compares view references
        // rather than ids.
        first_book_cover.setOnClickListener(this);
        second_book_cover = findViewById(R.id.bookstore_homestyle_18_secondcover);
        second_book_cover.setOnClickListener(this);
        third_book_cover = findViewById(R.id.bookstore_homestyle_18_thirdcover);
        third_book_cover.setOnClickListener(this);

        first_tag = findViewById(R.id.bookstore_homestyle_18_firsttag);
        second_tag = findViewById(R.id.bookstore_homestyle_18_secondtag);
        third_tag = findViewById(R.id.bookstore_homestyle_18_thirdtag);
        super.initViews();
    }

    @Override
    public final void bind(Object data, int position) {
        super.bind(data, position);
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) data;
        // Each slot checks the size on its own. With one child, only the first slot shows, and the
        // other two parents and tags are made INVISIBLE.
        if (style.children.size() > 0) {
            ((View) first_book_cover.getParent()).setVisibility(View.VISIBLE);
            // displayAsync reads the URL from tag_first, so the tag must be set first.
            first_book_cover.setTag(R.id.tag_first,style.children.get(0).bigCoverUrl);
            ImageCache.getInstance().displayAsync(first_book_cover);
            if(StringUtils.isNotEmpty(style.children.get(0).mark)) {
                first_tag.setVisibility(View.VISIBLE);
                first_tag.setText(style.children.get(0).mark);
            }
            else {
                first_tag.setVisibility(View.INVISIBLE);
            }
        }
        else {
            ((View) first_book_cover.getParent()).setVisibility(View.INVISIBLE);
            // The tag is also set INVISIBLE here, so no mark from an earlier bind stays visible,
            // whichever parent the tag has.
            first_tag.setVisibility(View.INVISIBLE);
        }
        if (style.children.size() > 1) {
            ((View) second_book_cover.getParent()).setVisibility(View.VISIBLE);
            second_book_cover.setTag(R.id.tag_first,style.children.get(1).bigCoverUrl);
            ImageCache.getInstance().displayAsync(second_book_cover);
            if(StringUtils.isNotEmpty(style.children.get(1).mark)) {
                second_tag.setVisibility(View.VISIBLE);
                second_tag.setText(style.children.get(1).mark);
            }
            else {
                second_tag.setVisibility(View.INVISIBLE);
            }
        }
        else {
            ((View) second_book_cover.getParent()).setVisibility(View.INVISIBLE);
            second_tag.setVisibility(View.INVISIBLE);
        }
        // The third slot needs at least three children.
        if (style.children.size() > 2) {
            ((View) third_book_cover.getParent()).setVisibility(View.VISIBLE);
            third_book_cover.setTag(R.id.tag_first, style.children.get(2).bigCoverUrl);
            ImageCache.getInstance().displayAsync(third_book_cover);
            if(StringUtils.isNotEmpty(style.children.get(2).mark)) {
                third_tag.setVisibility(View.VISIBLE);
                third_tag.setText(style.children.get(2).mark);
            }
            else {
                third_tag.setVisibility(View.INVISIBLE);
            }
        }
        else {
            ((View) third_book_cover.getParent()).setVisibility(View.INVISIBLE);
            third_tag.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final boolean handleClick(View v) {
        // Covers map to indexes 0, 1 and 2 in order; any other view returns false.
        if (v == first_book_cover) {
            return handleTap(((BookMeta.MBookStoreStyle) data).children.get(0));
        }
        else if (v == second_book_cover) {
            return handleTap(((BookMeta.MBookStoreStyle) data).children.get(1));
        }
        else if (v == third_book_cover) {
            return handleTap(((BookMeta.MBookStoreStyle) data).children.get(2));
        }
        return false;
    }

    @Override
    public final void applyLayout() {
        // Each cover gets the themed book-image shape as its background, so the frame follows the
        // current skin.
        first_book_cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.reader_bookimg_shape));
        second_book_cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.reader_bookimg_shape));
        third_book_cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.reader_bookimg_shape));

        // Tags use the search tag drawable tinted with skin colour 13 and text in skin colour 5.
        first_tag.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.search_tag_drawable, SkinManager.getInstance().colors[13].iValue));
        first_tag.setTextColor(SkinManager.getInstance().colors[5].iValue);
        second_tag.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.search_tag_drawable, SkinManager.getInstance().colors[13].iValue));
        second_tag.setTextColor(SkinManager.getInstance().colors[5].iValue);
        third_tag.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.search_tag_drawable, SkinManager.getInstance().colors[13].iValue));
        third_tag.setTextColor(SkinManager.getInstance().colors[5].iValue);
        // The base class layout step runs after the covers and tags are styled.
        super.applyLayout();
    }
}
