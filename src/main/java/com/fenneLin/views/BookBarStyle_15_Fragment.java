/*
 * Binds one MbookBarStyle_2Item to a book-review row with a title, rich-text content, the forum or
 * creator name, a comment count suffixed with 评论, and the book name in 《》 brackets. initViews
 * finds the views, turns off automatic night handling for the book name and configures the content
 * before the base call. bind fills the texts after super.bind. applyLayout gives the book name a
 * rounded shadow-colored background and applies skin colors to all five text views.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_2Item;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;
import com.free.xsw.reader.R;

public class BookBarStyle_15_Fragment extends BookBarStyleBaseFragment {
    /**
     * 书评摘要
     */
    AlignedTextView contentView;
    // 坛名或楼主名字
    AutoNightTextView forumNameView;
    AutoNightTextView commentCountView;
    AutoNightTextView titleView;
    AutoNightTextView bookNameView;
    public BookBarStyle_15_Fragment(Context context) {
        super(context);
    }

    public BookBarStyle_15_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookBarStyle_15_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void initViews() {
        contentView = findViewById(R.id.content_atntv);
        forumNameView = findViewById(R.id.shuba_name_atntv);
        commentCountView = findViewById(R.id.discus_count_atntv);
        titleView = findViewById(R.id.title_atntv);
        bookNameView = findViewById(R.id.book_name_atntv);
        // Automatic night switching is turned off and the view refreshed once; its day and night
        // colors are set in applyLayout.
        bookNameView.setAutoNight(false);
        bookNameView.refreshNightMode();

        contentView.setTrimLeading(true);
        contentView.enableBrackets();
        contentView.setParaSpacing(0);
        super.initViews();
    }

    @Override
    public final void bind(Object o, int position) {
        super.bind(o, position);
        MbookBarStyle_2Item mbookBarData = (MbookBarStyle_2Item) o;
        // Only creator types 0 and 1 set the name; other values keep the text from the previous
        // bind.
        if(mbookBarData.iCreaterType == 0) {
            forumNameView.setText(mbookBarData.iForumName);
        }else if (mbookBarData.iCreaterType == 1){
            forumNameView.setText(mbookBarData.iCreaterName);
        }
        commentCountView.setText(mbookBarData.iCommentCount+"评论");
        titleView.setText(mbookBarData.iTitle);
        contentView.setRichText(mbookBarData.iContent);
        // When StringUtils.isEmpty reports the book name empty, a fixed placeholder title in 《》 is
        // shown instead.
        if(!StringUtils.isEmpty(mbookBarData.iBookName)) {
            bookNameView.setText(String.format("《%s》",mbookBarData.iBookName));
        }else {
            bookNameView.setText(String.format("《忘了写书名》",mbookBarData.iBookName));
        }
    }


    @Override
    public final boolean handleClick(View v) {
        return super.handleClick(v);
    }

    @Override
    public final void applyLayout() {
        setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_divider, new int[]{0}));
        contentView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        // The book name sits on a rounded rectangle filled with the skin's shadow color.
        bookNameView.setBackgroundDrawable(SkinManager.createRoundRect(0, new Object[]{SkinManager.getShadowColor()}));
        bookNameView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        forumNameView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        commentCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        super.applyLayout();
    }
}
