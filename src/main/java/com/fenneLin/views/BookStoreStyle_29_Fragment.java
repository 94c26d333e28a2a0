/*
 * Fills one book card from a MBookStoreStyle: a title, two info lines, a rich-text summary, a
 * cover image, up to four keyword chips, a badge image and a text tag. initViews looks up the
 * child views once. bind copies the data into them and starts asynchronous image loads through
 * ImageCache, and applyLayout applies skin drawables and colors. For each image, the URL is stored
 * in the view's tag_first tag before displayAsync is called.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookStoreStyle_29_Fragment extends BookStoreStyleBaseFragment {
    private AutoNightImageView mBackground;
    private AutoNightImageView mCircle;
    private AutoNightTextView mLabel;
    /**
     * These are the slots for the first four whitespace-separated keywords, and bind hides any
     * slot that has no word.
     */
    private AutoNightTextView[] mLabels = new AutoNightTextView[4];
    private AlignedTextView mLabels2;
    private AutoNightTextView mLabels3;
    private TextView mText1;
    private AutoNightTextView mText2;

    public BookStoreStyle_29_Fragment(Context context) {
        super(context);
    }

    public BookStoreStyle_29_Fragment(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BookStoreStyle_29_Fragment(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    public final void initViews() {
        this.mBackground = (AutoNightImageView) findViewById(R.id.book_item_cover);
        this.mText2 = (AutoNightTextView) findViewById(R.id.item_textView);
        this.mCircle = (AutoNightImageView) findViewById(R.id.star_imageview);
        this.mLabel = (AutoNightTextView) findViewById(R.id.center_textview);
        this.mLabels3 = (AutoNightTextView) findViewById(R.id.book_info_1);
        this.mLabels2 = (AlignedTextView) findViewById(R.id.book_summery);
        // Summary lines are spaced 2dp apart, with no extra gap between paragraphs.
        this.mLabels2.setLineSpacing(AppUtils.dpToPx(2.0f));
        this.mLabels2.setParaSpacing(0);
        this.mLabels[0] = (AutoNightTextView) findViewById(R.id.book_info_2);
        this.mLabels[1] = (AutoNightTextView) findViewById(R.id.book_info_3);
        this.mLabels[2] = (AutoNightTextView) findViewById(R.id.book_info_4);
        this.mLabels[3] = (AutoNightTextView) findViewById(R.id.book_info_5);
        this.mText1 = (TextView) findViewById(R.id.show_discount_tv);
        super.initViews();
    }

    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    public final void bind(Object obj, int i) {
        super.bind(obj, i);
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) obj;
        applyBackgroundAlpha(style.dividerType);
        // A custom title that StringUtils.isNotEmpty accepts is shown instead of the plain name.
        if (StringUtils.isNotEmpty(style.customTitle)) {
            this.mText2.setText(style.customTitle);
        } else {
            this.mText2.setText(style.name);
        }
        this.mLabel.setText(style.primaryInfo);
        this.mLabels3.setText(style.secondaryInfo);
        // The summary follows the same rule, using customSummary when it is non-empty and intro
        // otherwise.
        if (StringUtils.isNotEmpty(style.customSummary)) {
            this.mLabels2.setRichText(style.customSummary);
        } else {
            this.mLabels2.setRichText(style.intro);
        }
        // The big cover is used when it is non-null and non-empty; otherwise coverUrl is stored,
        // even if it is empty.
        if (style.bigCoverUrl == null || style.bigCoverUrl.length() <= 0) {
            this.mBackground.setTag(R.id.tag_first, style.coverUrl);
        } else {
            this.mBackground.setTag(R.id.tag_first, style.bigCoverUrl);
        }
        // The URL has to be in tag_first before this call, because displayAsync receives only the
        // view and an empty argument array.
        ImageCache.getInstance().displayAsync(this.mBackground, new Object[0]);
        if (StringUtils.isNotEmpty(style.keywords)) {
            // The text splits on runs of whitespace and fills the chips in order, so "a b  c"
            // gives three words: chips 0 to 2 visible and chip 3 GONE. Words past the fourth are
            // not shown, and a leading space yields an empty first word, which appears as an empty
            // chip.
            String[] split = style.keywords.split("\\s+");
            for (int i2 = 0; i2 < this.mLabels.length; i2++) {
                if (i2 < split.length) {
                    this.mLabels[i2].setVisibility(View.VISIBLE);
                    this.mLabels[i2].setText(split[i2]);
                } else {
                    // GONE collapses each unused chip so the row closes up.
                    this.mLabels[i2].setVisibility(View.GONE);
                }
            }
        } else {
            for (int i3 = 0; i3 < this.mLabels.length; i3++) {
                this.mLabels[i3].setVisibility(View.GONE);
            }
        }
        if (StringUtils.isNotEmpty(style.badgeUrl)) {
            this.mCircle.setVisibility(View.VISIBLE);
            this.mCircle.setTag(R.id.tag_first, style.badgeUrl);
            // Unlike the cover, the badge also carries 320 under tag_nine.
            this.mCircle.setTag(R.id.tag_nine, 320);
            ImageCache.getInstance().displayAsync(this.mCircle, new Object[0]);
        } else {
            // A missing badge becomes INVISIBLE and keeps its space, unlike the keyword chips,
            // which become GONE.
            this.mCircle.setVisibility(View.INVISIBLE);
        }
        if (StringUtils.isNotEmpty(style.labelText)) {
            this.mText1.setVisibility(View.VISIBLE);
            this.mText1.setText(style.labelText);
            // Returning here leaves the tag visible; without a label, control falls through and
            // the tag becomes INVISIBLE.
            return;
        }
        this.mText1.setVisibility(View.INVISIBLE);
    }

    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    public final void applyLayout() {
        // Skin drawables and colors are applied again on every call. The title uses skin slot 2
        // and the secondary texts use slot 3, each paired with its night counterpart.
        setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.list_item_book_mall_background, new int[]{0}));
        this.mBackground.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.img_default_cover, new int[0]));
        this.mText2.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        this.mLabel.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        this.mLabels3.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        this.mLabels2.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        for (int i = 0; i < this.mLabels.length; i++) {
            // Each chip gets its own round-rect drawable, so the four backgrounds are separate
            // objects.
            GradientDrawable drawable = SkinManager.createRoundRect(SkinManager.getInstance().getListAlpha(), new Object[0]);
            this.mLabels[i].setBackgroundDrawable(drawable);
            this.mLabels[i].setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80));
        // This builds a bar 1dp wide and 2dp shorter than the label's text size; with a 42px text
        // size and 6px for 2dp, it is 36px tall.
        gradientDrawable.setSize(AppUtils.dpToPx(1.0f), ((int) this.mLabel.getTextSize()) - AppUtils.dpToPx(2.0f));
        // The third argument puts the bar on the right of mLabel, at the size given by setSize
        // above.
        this.mLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, gradientDrawable, null);
        // The tag background is tinted with skin color 13, and its text uses color 5.
        this.mText1.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.tag_label, SkinManager.getInstance().colors[13].iValue));
        this.mText1.setTextColor(SkinManager.getInstance().colors[5].iValue);
        super.applyLayout();
    }
}
