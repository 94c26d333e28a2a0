/*
 * Fills a book-store list row from a BookMeta.MBookStoreStyle with a cover, an optional thumbnail,
 * an optional badge and a rating bar fed from score. It has no click handling of its own, since
 * initViews only looks up views and registers no listeners. bind refreshes every view for each
 * item, and applyLayout sets the skin colours, the author separator and the badge drawable.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.util.StringUtils;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_11_Fragment extends BookStoreStyleBaseFragment {

	public BookStoreStyle_11_Fragment(Context context) {
		super(context);
	}

	public BookStoreStyle_11_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookStoreStyle_11_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * cover shows bigCoverUrl or coverUrl, and thumbnail shows thumbnailUrl. Both are loaded
	 * through ImageCache after their URL is placed on tag_first.
	 */
	private AutoNightImageView cover, thumbnail;
	private AutoNightTextView title;
	private AutoNightTextView author;
	private AutoNightTextView desc;
	private TextView badge;
	private AlignedTextView summary;
	private SkinRatingBar ratingBar;
	
	@Override
	public final void initViews() {
		cover = (AutoNightImageView) findViewById(R.id.bsstyle_0_cover);
		title = (AutoNightTextView) findViewById(R.id.bsstyle_0_title);
		thumbnail = (AutoNightImageView) findViewById(R.id.bsstyle_0_thumbnail);
		author = (AutoNightTextView) findViewById(R.id.bsstyle_0_author);
		desc = (AutoNightTextView) findViewById(R.id.bsstyle_0_desc);
		// Unlike styles 0, 10 and 12, this style does not set the summary's line or paragraph
		// spacing, so those stay as AlignedTextView or the layout provides them.
		summary = (AlignedTextView) findViewById(R.id.bsstyle_0_summary);
		ratingBar = (SkinRatingBar) findViewById(R.id.bsstyle_0_ratingbar);
		badge = (TextView) findViewById(R.id.bsstyle_0_badge);
		super.initViews();
	}

	@Override
	public final void bind(Object data, int position) {
		super.bind(data, position);
		BookMeta.MBookStoreStyle bookdata = (BookMeta.MBookStoreStyle)data;
		applyBackgroundAlpha(bookdata.dividerType);
		// displayName takes precedence over name, and longSubTitle takes precedence over intro.
		if(StringUtils.isNotEmpty(bookdata.displayName))
			title.setText(bookdata.displayName);
		else
			title.setText(bookdata.name);
		author.setText(bookdata.author);
		desc.setText(bookdata.subTitle);
        if(StringUtils.isNotEmpty(bookdata.longSubTitle))
        	summary.setRichText(bookdata.longSubTitle);
        else
        	summary.setRichText(bookdata.intro);
		if(bookdata.bigCoverUrl!=null && bookdata.bigCoverUrl.length()>0)
			cover.setTag(R.id.tag_first, bookdata.bigCoverUrl);
		else
			cover.setTag(R.id.tag_first, bookdata.coverUrl);
		ImageCache.getInstance().displayAsync(cover, new Object[]{});
		
		// score is passed to the rating bar on every bind, so a reused row shows the new item's
		// rating rather than the previous one.
		ratingBar.setRating(bookdata.score);
		
        // Thumbnail and badge become INVISIBLE, not GONE, when their field is empty, so they keep
        // their space and the row's layout does not shift between items.
        if(StringUtils.isNotEmpty(bookdata.thumbnailUrl)) {
        	thumbnail.setVisibility(View.VISIBLE);
			thumbnail.setTag(R.id.tag_first, bookdata.thumbnailUrl);
			thumbnail.setTag(R.id.tag_nine, 320);
        	ImageCache.getInstance().displayAsync(thumbnail, new Object[]{});
        } else {
        	thumbnail.setVisibility(View.INVISIBLE);
        }
        if(StringUtils.isNotEmpty(bookdata.mark)) {
        	badge.setVisibility(View.VISIBLE);
        	badge.setText(bookdata.mark);
        } else {
        	badge.setVisibility(View.INVISIBLE);
        }
	}

	@Override
	public final void applyLayout() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.idrawable_border_leftbottom_nomargin_shape, new int[]{0}));
		cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_stroke_shape, new int[]{}));
		title.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		author.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		desc.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		summary.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		GradientDrawable sep = new GradientDrawable();
		sep.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80));
		// The separator height follows the author text size: a 48 px text size with 2 dp = 6 px
		// gives a bar 42 px tall and 1 dp wide.
		sep.setSize(AppUtils.dpToPx(1.0F), (int)author.getTextSize()-AppUtils.dpToPx(2.0F));
        author.setCompoundDrawablesWithIntrinsicBounds(null, null, sep, null);
        badge.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.vector_bookmark, SkinManager.getInstance().colors[13].iValue));
        badge.setTextColor(SkinManager.getInstance().colors[5].iValue);
		super.applyLayout();
	}

}
