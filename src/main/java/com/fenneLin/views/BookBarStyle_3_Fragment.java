/*
 * Renders a forum post card from an MbookBarStyle_3Item. The card shows a header, a title that can
 * highlight a search match, a rich-text body, a sticky or digest marker and a level badge. It also
 * shows the author, reply and upvote counts, and either an attached book or the base class's
 * picture area. BookBarStyleCommonBaseFragment supplies attachPics. initViews finds the views and
 * then hands over to the base; bind calls the base before filling the views; applyLayout sets
 * colors and backgrounds before the base applies its own. applyPadding removes all outer padding.
 */
package com.fenneLin.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_3Item;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookBarStyle_3_Fragment extends BookBarStyleCommonBaseFragment {
    AlignedTextView headerView;
    AutoNightTextView titleView;
    AutoNightImageView topIcon;
    AutoNightTextView authorView;
    AlignedTextView contentView;
    AutoNightTextView replyView;
    AutoNightTextView upView;
    LinearLayout footerLayout;
    AutoNightImageView levelIcon;
    View divider;
    AutoNightImageView badgeIcon;
    AutoNightTextView infoView, timeView, subtitleView;
    AutoNightImageView extraIcon;
    AlignedTextView summaryView;
    BookBarAttachBook attachBook;

    public BookBarStyle_3_Fragment(Context context) {
        super(context);
    }

    public BookBarStyle_3_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookBarStyle_3_Fragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void initViews() {
        headerView = (AlignedTextView) findViewById(R.id.header_tv);
        titleView = (AutoNightTextView) findViewById(R.id.note_title_tv);
        topIcon = (AutoNightImageView) findViewById(R.id.top_iv);
        // The top marker starts visible; bind then sets its image and visibility for each item.
        topIcon.setVisibility(View.VISIBLE);
        authorView = (AutoNightTextView) findViewById(R.id.author_tv);
        replyView = (AutoNightTextView) findViewById(R.id.reply_tv);
        upView = (AutoNightTextView) findViewById(R.id.up_tv);
        footerLayout = (LinearLayout) findViewById(R.id.footer_layout);
        contentView = (AlignedTextView) findViewById(R.id.note_content_tv);
        levelIcon = (AutoNightImageView) findViewById(R.id.level_iv);
        subtitleView=(AutoNightTextView)findViewById(R.id.name_tv);
        infoView=(AutoNightTextView)findViewById(R.id.info_tv);
        timeView=(AutoNightTextView)findViewById(R.id.size_tv);

        extraIcon=(AutoNightImageView)findViewById(R.id.extra_icon);
        badgeIcon=(AutoNightImageView)findViewById(R.id.badge_iv);
        summaryView=(AlignedTextView) findViewById(R.id.time_tv);
        divider=findViewById(R.id.divider);
        attachBook=(BookBarAttachBook) findViewById(R.id.attach_book);

        // The body text gets leading trimming, bracket handling and no paragraph spacing before
        // the base initViews runs.
        contentView.setTrimLeading(true);
        contentView.enableBrackets();
        contentView.setParaSpacing(0);
        super.initViews();
    }

    @Override
    protected final void applyPadding() {
        int p = AppUtils.dpToPx(0);
        int vp = AppUtils.dpToPx(0);
        setPadding(p, vp, p, vp);
    }

    @Override
    public final void bind(Object obj, int position) {
        super.bind(obj, position);
        MbookBarStyle_3Item item = (MbookBarStyle_3Item) obj;
        headerView.setRichText(item.iHeadStr);
        // In search mode with a non-empty title, the range from iStartIndex to iEndIndex is tinted
        // with day palette entry 4. setSpan needs 0 <= start <= end <= title length. For example,
        // title "abcdef" with 1 and 4 tints "bcd".
        if (item.iSearchMode&&StringUtils.isNotEmpty(item.iTitle)) {
            SpannableString s = new SpannableString(item.iTitle);
            s.setSpan(new ForegroundColorSpan(SkinManager.getInstance().colors[4].iValue), item.iStartIndex, item.iEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(s);
        } else {
            titleView.setText(item.iTitle);
        }
        contentView.setRichText(item.iContent);
        // This block sets the marker's visibility, and the block below decides it again; the later
        // block is the one that holds.
        if (1==item.iTopShow) {
            topIcon.setVisibility(View.VISIBLE);
        } else {
            topIcon.setVisibility(View.INVISIBLE);
        }
        levelIcon.setBackgroundDrawable(BookBarAdapter.getTypeDrawable(item.iLevel));
        // Sticky wins over digest: an item with both flags at 1 shows the sticky image. With
        // neither flag, the marker is INVISIBLE, so it still keeps its space.
        if(1==item.iTopShow) {
            topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.sticky));
            topIcon.setVisibility(View.VISIBLE);
        }else if (1==item.iDigest) {
            topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.heart));
            topIcon.setVisibility(View.VISIBLE);
        }else {
            topIcon.setVisibility(View.INVISIBLE);
        }
        // Counts become text by concatenation with an empty string.
        replyView.setText(item.iReplyCount + "");
        upView.setText(item.iUpCount + "");
        // Creator type 0 shows the forum name and type 1 the creator's name; any other type leaves
        // the author text as it was before.
        if (item.iCreaterType == 0) authorView.setText(item.iForumName);
        else if (item.iCreaterType == 1) authorView.setText(item.iCreaterName);


        // An attached book replaces the attachment area of the base layout.
        if(item.iBookInfo!=null){
            // Setting the book hides the container of the base class's attachPics, so the two
            // are never shown together.
            attachBook.setVisibility(View.VISIBLE);
            attachBook.setData(item.iBookInfo,0);
            ((View)attachPics.getParent()).setVisibility(View.GONE);

        }else{
            attachBook.setVisibility(View.GONE);

        }

    }

    @Override
    public final boolean handleClick(View view) {
        // The base result is returned unchanged.
        boolean flag = super.handleClick(view);


        return flag;
    }

    @Override
    public final void applyLayout() {
        // Author, reply and upvote text use palette entry 3 passed through adjustAlpha with 50 for
        // both the day and night values, while the body uses entry 3 as is.
        setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.border_bkgnd,0));
        titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        contentView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        authorView.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,50));
        replyView.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,50));
        upView.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,50));
        // The clock image is a placeholder; bind replaces it with the sticky or heart image
        // whenever the marker is shown.
        topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.index_clock));
        // The attached book gets its own padding and a rounded background in the skin's shadow
        // color.
        attachBook.applyPadding();
        attachBook.setBackgroundDrawable(SkinManager.createRoundRect(0,SkinManager.getShadowColor()));

        infoView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        timeView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        summaryView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        subtitleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        // The header's border and its text both take entry 20 from the day palette.
        headerView.setBackgroundDrawable(createBorderDrawable(0,SkinManager.getInstance().colors[20].iValue));
        headerView.setTextColor(SkinManager.getInstance().colors[20].iValue);
        badgeIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.custom_sharepic_logo,0));
        // The base class applies its layout only after these colors are set.
        super.applyLayout();

    }

}
