/*
 * Binds one MbookBarStyle_2Item to a forum-post list row. The row shows a rich-text header and a
 * title, which gets a colored match range in search mode. It also shows a summary, a top or digest
 * badge, a level image, the forum or creator name, reply and up counts, and an optional attached
 * book. initViews looks up the child views and tunes the summary before delegating to the base
 * class, and bind fills them per item after super.bind. applyLayout applies skin colors and
 * drawables, and applyPadding sets zero padding. The attached book and the picture area are
 * toggled together on every bind.
 */
package com.fenneLin.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_2Item;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.AppUtils;

import com.fenneLin.util.StringUtils;
import com.free.xsw.reader.R;

/**
 * 列表：标题，摘要，图标（精品、顶），回复人数，点赞人数，等级，坛名，附带书籍
 */
public class BookBarStyle_11_Fragment extends BookBarStyleCommonBaseFragment {
    AlignedTextView title;
    /**
     * 帖子标题
     */
    AutoNightTextView usernameView;
    /**
     * 帖子摘要
     */
    AlignedTextView summaryView;
    AutoNightImageView typeImageView;

    AutoNightTextView forumName;

	/* 统计详情 */
    AutoNightTextView replyCountView, upCountView;
    AutoNightImageView levelImageView;

    /**
     * Set to GONE in initViews, and bind only updates its text, so nothing in this class makes it
     * visible.
     */
    AutoNightTextView bookName;
    /**
     * Container for the attached book; its visibility is always the opposite of the parent of the
     * inherited attachPics after a bind.
     */
    View attachInfoLL;
    BookBarAttachBook attachBook;


    public BookBarStyle_11_Fragment(Context context) {
        super(context);
    }

    public BookBarStyle_11_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookBarStyle_11_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public final void initViews() {
        title = findViewById(R.id.type_altv);
        usernameView = findViewById(R.id.title_atntv);
        summaryView = findViewById(R.id.content_atntv);
        typeImageView = findViewById(R.id.top_imv);
        // Made visible here, but bind decides per item whether the badge shows.
        typeImageView.setVisibility(View.VISIBLE);
        forumName = findViewById(R.id.name_atntv);
        replyCountView = findViewById(R.id.comment_count_atntv);
        upCountView = findViewById(R.id.vote_count_atntv);
        levelImageView = findViewById(R.id.level_atntv);
        bookName = findViewById(R.id.book_name_atntv);
        bookName.setVisibility(View.GONE);
        bookName.refreshNightMode();
        bookName.setAutoNight(false);
        attachInfoLL = findViewById(R.id.book_container_ll);
        attachBook = findViewById(R.id.attach_book_container);
        summaryView.setTrimLeading(true);
        summaryView.enableBrackets();
        summaryView.setParaSpacing(0);
        // Child views are assigned before the base initialization runs, so base-class work
        // reaching these fields finds them set.
        super.initViews();
    }

    @Override
    public final void bind(Object o, int position) {
        super.bind(o, position);
        // The cast throws ClassCastException for any other item type, so this row must be given
        // MbookBarStyle_2Item data.
        MbookBarStyle_2Item mbookBarData = (MbookBarStyle_2Item) o;
        updateAlpha(mbookBarData.iPosition);
        title.setRichText(mbookBarData.iHeadStr);
        bookName.setText("《" + mbookBarData.iBookName + "》");

        // 显示 搜索结果的标题的效果
        if( mbookBarData.iSearchMode && StringUtils.isNotEmpty(mbookBarData.iTitle) ) {
            SpannableString sp = new SpannableString(mbookBarData.iTitle);
            ForegroundColorSpan fcs = new ForegroundColorSpan(SkinManager.getInstance().colors[4].iValue);
            // The span covers iStartIndex inclusive to iEndIndex exclusive, colored with the skin
            // color at index 4. For example, title "abcdef" with indices 1 and 3 colors "bc".
            // Indices outside the title length make setSpan throw.
            sp.setSpan(fcs, mbookBarData.iStartIndex, mbookBarData.iEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            usernameView.setText(sp);
        }else {
            usernameView.setText(mbookBarData.iTitle);
        }
        summaryView.setRichText(mbookBarData.iContent);

        // Top wins over digest, so an item with both set to 1 shows the top badge. With neither,
        // INVISIBLE keeps the badge's space so the row does not shift.
        if(1 == mbookBarData.iTopShow){
            typeImageView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.shuba_top, new int[0]));
            typeImageView.setVisibility(View.VISIBLE);
        }else if (1 == mbookBarData.iDigest) {
            typeImageView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.shuba_jing, new int[0]));
            typeImageView.setVisibility(View.VISIBLE);
        }else{
            typeImageView.setVisibility(View.INVISIBLE);
        }

        levelImageView.setBackgroundDrawable(BookBarAdapter.getTypeDrawable(mbookBarData.iLevel));
        // Only creator types 0 and 1 write forumName; any other value leaves the text from the
        // previous bind of this reused row.
        if(mbookBarData.iCreaterType == 0) {
            forumName.setText(mbookBarData.iForumName);
        }else if (mbookBarData.iCreaterType == 1){
            forumName.setText(mbookBarData.iCreaterName);
        }
        replyCountView.setText(mbookBarData.iReplyCount+ "");
        upCountView.setText(mbookBarData.iUpCount + "");



        // Both branches set both visibilities, so a reused row never keeps the previous item's
        // book or picture state.
        if (mbookBarData.iBookInfo != null) {
            attachBook.setData(mbookBarData.iBookInfo, 0);
            attachInfoLL.setVisibility(View.VISIBLE);
            // 有附带书籍时隐藏图片区域
            ((View)attachPics.getParent()).setVisibility(View.GONE);
        } else {
            attachInfoLL.setVisibility(View.GONE);
            ((View)attachPics.getParent()).setVisibility(View.VISIBLE);
        }


    }

    @Override
    public final boolean handleClick(View view) {
        return super.handleClick(view);
    }

    @Override
    public final void applyLayout() {
        setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_divider, new int[]{0}));


        bookName.setBackgroundDrawable(SkinManager.createRoundRect(0, new Object[]{SkinManager.getShadowColor()}));
        bookName.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        usernameView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        summaryView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);

        // Forum name and both counts use the same index-3 colors as the summary, each passed
        // through AppUtils.adjustAlpha with 50.
        forumName.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
        replyCountView.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
        upCountView.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
        attachBook.applyPadding();


        // This default badge drawable is replaced by bind, which picks the top or digest drawable
        // or hides the badge.
        typeImageView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.top_flag, new int[0]));

        // Header border and header text share the skin color at index 19.
        title.setBackgroundDrawable(createBorderDrawable(0, SkinManager.getInstance().colors[19].iValue));
        title.setTextColor(SkinManager.getInstance().colors[19].iValue);

        super.applyLayout();
    }

    @Override
    protected final void applyPadding() {
        // Both values resolve from 0 dp, so the row has no padding on any side.
        int dpToPx = AppUtils.dpToPx(0.0f);
        int dpToPx2 = AppUtils.dpToPx(0.0f);
        setPadding(dpToPx, dpToPx2, dpToPx, dpToPx2);
    }
}
