/*
 * Renders a bookstore block with a large header image and two book rows, each with a title and a
 * small cover. bind loads the header from the style's own bigCoverUrl and the rows from its first
 * two children. It shows a no-image hint when the header URL is empty. The class also acts as the
 * loader's callback, so a failed header load shows that hint as well. Row clicks come in on each
 * title's parent view and go to handleTap with the matching child. applyLayout sets the theme
 * colours, the book background and the padding.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.util.StringUtils;
import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_1_Fragment extends BookStoreStyleBaseFragment implements ReaderCallback {
    private AutoNightImageView image;
    private AutoNightTextView noimage_hint;
    private AutoNightTextView title_1, title_2;
    private AutoNightImageView cover_1, cover_2;
    private View book_bg;

    public BookStoreStyle_1_Fragment(Context context) {
        super(context);
    }

    public BookStoreStyle_1_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreStyle_1_Fragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void initViews() {
        image = findViewById(R.id.home_bookstyle_1_image);
        noimage_hint = findViewById(R.id.home_noicon_hint);
        title_1 = findViewById(R.id.home_bookstyle_1_title1);
        ((View) title_1.getParent()).setOnClickListener(this);
        cover_1 = findViewById(R.id.home_bookstyle_1_cover1);
        title_2 = findViewById(R.id.home_bookstyle_1_title2);
        ((View) title_2.getParent()).setOnClickListener(this);
        cover_2 = findViewById(R.id.home_bookstyle_1_cover2);
        book_bg = findViewById(R.id.home_bookstyle_1_bookbg);
        super.initViews();
    }

    @Override
    public final void onImageLoaded(ImageView target, boolean success, String imgUrl) {
        target.setVisibility(success ? View.VISIBLE : View.INVISIBLE);
        noimage_hint.setVisibility(success ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void bind(Object data, int position) {
        super.bind(data,position);
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) data;
        // When the header URL is empty, no load starts and the hint is shown right away.
        if (StringUtils.isNotEmpty(style.bigCoverUrl)) {
            noimage_hint.setVisibility(View.INVISIBLE);
            image.setVisibility(View.VISIBLE);
            image.setTag(R.id.tag_first,style.bigCoverUrl);
            // Registering this view under tag_third makes onImageLoaded get called for the
            // header image.
            image.setTag(R.id.tag_third,this);
            ImageCache.getInstance().displayAsync(image);
        } else {
            noimage_hint.setVisibility(View.VISIBLE);
            image.setVisibility(View.INVISIBLE);
        }
        // With fewer than two sub-styles the unused rows are cleared: the title is emptied and the
        // cover hidden.
        if (style.children.size() > 0) {
            BookMeta.MBookStoreStyle innerStyle = style.children.get(0);
            title_1.setText(innerStyle.name);
            // A child without a coverUrl keeps its title, but its cover is made INVISIBLE so the
            // row layout does not shift.
            if (StringUtils.isNotEmpty(innerStyle.coverUrl)) {
                cover_1.setVisibility(View.VISIBLE);
                cover_1.setTag(R.id.tag_first,innerStyle.coverUrl);
                // 320 under tag_nine is passed to the image loader together with the cover
                // URL.
                cover_1.setTag(R.id.tag_nine, 320);
                ImageCache.getInstance().displayAsync(cover_1);
            } else {
                cover_1.setVisibility(View.INVISIBLE);
            }
        } else {
            title_1.setText("");
            cover_1.setVisibility(View.INVISIBLE);
        }
        // Same steps for the second row; this needs at least two children.
        if (style.children.size() > 1) {
            BookMeta.MBookStoreStyle innerStyle = style.children.get(1);
            title_2.setText(innerStyle.name);
            if (StringUtils.isNotEmpty(innerStyle.coverUrl)) {
                cover_2.setVisibility(View.VISIBLE);
                cover_2.setTag(R.id.tag_first,innerStyle.coverUrl);
                cover_2.setTag(R.id.tag_nine, 320);
                ImageCache.getInstance().displayAsync(cover_2);
            } else {
                cover_2.setVisibility(View.INVISIBLE);
            }
        } else {
            title_2.setText("");
            cover_2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final boolean handleClick(View view) {
        if (view == title_1.getParent()) {
            return handleTap(((BookMeta.MBookStoreStyle) data).children.get(0));
        } else if (view == title_2.getParent() && ((BookMeta.MBookStoreStyle) data).children.size() > 1) {
            return handleTap(((BookMeta.MBookStoreStyle) data).children.get(1));
        }
        return false;
    }

    @Override
    public final void applyLayout() {
        // Both titles share day colour 2 and night colour 2; the hint uses colour 0 in both modes.
        title_1.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().nightColors[2]);
        title_2.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().nightColors[2]);
        noimage_hint.setColors(SkinManager.getInstance().colors[0],SkinManager.getInstance().nightColors[0]);
        book_bg.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.home_bookbg,0));
        // Horizontal padding is 13 dp. The 12 dp vertical value is halved in pixels (integer
        // division), so top and bottom each get about 6 dp.
        int pad = AppUtils.dpToPx(13), padv = AppUtils.dpToPx(12);
        setPadding(pad, padv/2, pad, padv/2);
    }
}
