/*
 * Renders a bookstore row of up to three book slots, each with a cover image, a spaced title and
 * an optional mark tag. initViews finds the views by id and sets the title spacing once. bind
 * fills each slot from the matching entry of the style's children list and hides the slot's parent
 * container when that entry is missing. handleClick maps the three tap areas to children 0, 1 and
 * 2, reading them from the inherited data field cast to the same style type. applyLayout reapplies
 * the theme drawables and colours.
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
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_18_Fragment extends BookStoreStyleBaseFragment {
    /**
     * One cover per slot, in slot order; bind loads each through the image cache from the child's
     * bigCoverUrl.
     */
    private AutoNightImageView first_book_cover;
    private AutoNightImageView second_book_cover;
    private AutoNightImageView third_book_cover;

    /**
     * Titles are AlignedTextView so that initViews can set letter and line spacing and turn off
     * punctuation wrapping on them.
     */
    private AlignedTextView first_book_title;
    private AlignedTextView second_book_title;
    private AlignedTextView third_book_title;
    /**
     * Mark tags per slot; bind shows or hides each one depending on whether the child has a mark.
     */
    private TextView first_tag;
    private TextView second_tag;
    private TextView third_tag;

    public BookStoreStyle_18_Fragment(Context context) {
        super(context);
    }

    public BookStoreStyle_18_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreStyle_18_Fragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void initViews() {
        // Both spacings are converted from dp to pixels once and shared by all three titles: 1 dp
        // between letters and 2 dp between lines.
        int extraSpacing=AppUtils.dpToPx(1), lineSpacing=AppUtils.dpToPx(2);
        first_book_cover = findViewById(R.id.bookstore_homestyle_18_firstcover);
        first_book_title = findViewById(R.id.bookstore_homestyle_18_firsttitle);
        first_book_title.setLetterSpacing(extraSpacing);
        first_book_title.setLineSpacing(lineSpacing);
        first_book_title.setLayoutMode(0);
        first_book_title.disablePunctuationWrap();
        // The click listener sits on a separate tap area, not on the cover or title, so
        // handleClick tells the slots apart by view id.
        findViewById(R.id.bookstore_homestyle_18_firsttap).setOnClickListener(this);

        second_book_cover = findViewById(R.id.bookstore_homestyle_18_secondcover);
        second_book_title = findViewById(R.id.bookstore_homestyle_18_secondtitle);
        second_book_title.setLetterSpacing(extraSpacing);
        second_book_title.setLineSpacing(lineSpacing);
        second_book_title.setLayoutMode(0);
        second_book_title.disablePunctuationWrap();
        findViewById(R.id.bookstore_homestyle_18_secondtap).setOnClickListener(this);

        third_book_cover = findViewById(R.id.bookstore_homestyle_18_thirdcover);
        third_book_title = findViewById(R.id.bookstore_homestyle_18_thirdtitle);
        third_book_title.setLetterSpacing(extraSpacing);
        third_book_title.setLineSpacing(lineSpacing);
        third_book_title.setLayoutMode(0);
        third_book_title.disablePunctuationWrap();
        findViewById(R.id.bookstore_homestyle_18_thirdtap).setOnClickListener(this);

        // The tags get no listener; clicks are handled only through the three tap areas.
        first_tag = findViewById(R.id.bookstore_homestyle_18_firsttag);
        second_tag = findViewById(R.id.bookstore_homestyle_18_secondtag);
        third_tag = findViewById(R.id.bookstore_homestyle_18_thirdtag);
        super.initViews();
    }

    @Override
    public final void bind(Object data, int position) {
        super.bind(data, position);
        // The data must be a BookMeta.MBookStoreStyle; any other type throws ClassCastException
        // here.
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) data;
        // Each slot checks the list size on its own. With two children, slots one and two are
        // filled and the third slot's parent becomes INVISIBLE, which keeps its space in the row
        // where GONE would not.
        if (style.children.size() > 0) {
            ((View) first_book_cover.getParent()).setVisibility(View.VISIBLE);
            // The image URL goes under tag_first before displayAsync, which reads it from the
            // view.
            first_book_cover.setTag(R.id.tag_first,style.children.get(0).bigCoverUrl);
            ImageCache.getInstance().displayAsync(first_book_cover);
            // the alternative title wins over the plain one when present
            if (StringUtils.isNotEmpty(style.children.get(0).name)) {
                first_book_title.setText(style.children.get(0).name);
            }
            else {
                first_book_title.setText(style.children.get(0).name);
            }
            // A missing or empty mark makes the tag INVISIBLE rather than GONE, so the tag's space
            // stays reserved in the slot.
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
        }
        // Same steps as the first slot, using child 1; this runs only when at least two children
        // exist.
        if (style.children.size() > 1) {
            ((View) second_book_cover.getParent()).setVisibility(View.VISIBLE);
            second_book_cover.setTag(R.id.tag_first,style.children.get(1).bigCoverUrl);
            ImageCache.getInstance().displayAsync(second_book_cover);
            if (StringUtils.isNotEmpty(style.children.get(1).name)) {
                second_book_title.setText(style.children.get(1).name);
            }
            else {
                second_book_title.setText(style.children.get(1).name);
            }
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
        }
        // Same steps again for child 2; this needs at least three children.
        if (style.children.size() > 2) {
            ((View) third_book_cover.getParent()).setVisibility(View.VISIBLE);
            third_book_cover.setTag(R.id.tag_first, style.children.get(2).bigCoverUrl);
            ImageCache.getInstance().displayAsync(third_book_cover);
            if (StringUtils.isNotEmpty(style.children.get(2).name)) {
                third_book_title.setText(style.children.get(2).name);
            }
            else {
                third_book_title.setText(style.children.get(2).name);
            }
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
        }
    }

    @Override
    public final boolean handleClick(View v) {
        // The tap ids map to fixed indexes into children: first to 0, second to 1 and third to 2.
        if (v.getId() == R.id.bookstore_homestyle_18_firsttap) {
            return handleTap(((BookMeta.MBookStoreStyle) data).children.get(0));
        }
        else if (v.getId() == R.id.bookstore_homestyle_18_secondtap) {
            return handleTap(((BookMeta.MBookStoreStyle) data).children.get(1));
        }
        else if (v.getId() == R.id.bookstore_homestyle_18_thirdtap) {
            return handleTap(((BookMeta.MBookStoreStyle) data).children.get(2));
        }
        // Any other view is not handled here; false lets the caller deal with it.
        return false;
    }

    @Override
    public final void applyLayout() {
        // Each cover gets the themed book-image shape as its background, so the frame around the
        // picture follows the current skin.
        first_book_cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.reader_bookimg_shape));
        second_book_cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.reader_bookimg_shape));
        third_book_cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.reader_bookimg_shape));
        // Each title is given a day colour (colors[3]) and a night colour (nightColors[2]).
        first_book_title.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[2]);
        second_book_title.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[2]);
        third_book_title.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[2]);
        // The tag background is the search tag drawable tinted with skin colour 13, and the tag
        // text uses skin colour 5.
        first_tag.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.search_tag_drawable, SkinManager.getInstance().colors[13].iValue));
        first_tag.setTextColor(SkinManager.getInstance().colors[5].iValue);
        second_tag.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.search_tag_drawable, SkinManager.getInstance().colors[13].iValue));
        second_tag.setTextColor(SkinManager.getInstance().colors[5].iValue);
        third_tag.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.search_tag_drawable, SkinManager.getInstance().colors[13].iValue));
        third_tag.setTextColor(SkinManager.getInstance().colors[5].iValue);
        // The base class layout step runs after this class has styled its own views.
        super.applyLayout();
    }
}
