/*
 * Renders a book store row from an MBookStoreStyle item with title, price, author, a rich-text
 * description, a rating bar fed by the item's score, and an optional badge image. initViews finds
 * the child views once, bind fills them for each item, and applyLayout applies skin colors and a
 * thin bar after the price. No click listeners are wired here.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

public class BookStoreStyle_14_Fragment extends BookStoreStyleBaseFragment {
	
	// views
	private AutoNightTextView titleView;
	private AutoNightImageView coverView;
	private AutoNightTextView priceView;
	private AutoNightTextView authorView;
	private AlignedTextView descView;
	/**
	 * Shows mItem.score; no other field feeds it.
	 */
	private SkinRatingBar ratingBar;
	
	public BookStoreStyle_14_Fragment(Context context) {
		super(context);
	}
	
	public BookStoreStyle_14_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_14_Fragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void initViews() {
		this.titleView = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_title);
		this.coverView = (AutoNightImageView)this.findViewById(R.id.site_bookstore_category_item_cover);
		this.priceView = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_price);
		this.authorView = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_author);
		this.descView = (AlignedTextView)this.findViewById(R.id.site_bookstore_category_item_desc);
		// Description spacing is set once: line spacing from dpToPx(2), no paragraph spacing.
		this.descView.setLineSpacing(AppUtils.dpToPx(2.0f));
		this.descView.setParaSpacing(0);
		this.ratingBar = (SkinRatingBar)this.findViewById(R.id.site_bookstore_category_item_score);

		// The base step runs after all fields above are assigned.
		super.initViews();
	}

	@Override
	public final void bind(Object item, int position) {
		super.bind(item, position);
		
		// Follows the base bind; the item must be an MBookStoreStyle or the cast throws.
		MBookStoreStyle mItem = (MBookStoreStyle)item;
		this.applyBackgroundAlpha(mItem.dividerType);

		// displayName wins when StringUtils reports it non-empty; otherwise name is shown.
		if(StringUtils.isNotEmpty(mItem.displayName)) {
			this.titleView.setText(mItem.displayName);
		} else {
			this.titleView.setText(mItem.name);
		}

		this.priceView.setText(mItem.price);

		this.authorView.setText(mItem.author);

		// longSubTitle takes priority over intro as the description.
		if(StringUtils.isNotEmpty(mItem.longSubTitle)) {
			this.descView.setRichText(mItem.longSubTitle);
		} else {
			this.descView.setRichText(mItem.intro);
		}
		
		// The score is passed to the rating bar as is, with no scaling in this class.
		this.ratingBar.setRating(mItem.score);

		// Stores the badge URL and a fixed 320 under two view tags before ImageCache loads it
		// asynchronously.
		if(StringUtils.isNotEmpty(mItem.badgeUrl)) {
			this.coverView.setVisibility(View.VISIBLE);
			this.coverView.setTag(R.id.tag_first, mItem.badgeUrl);
			this.coverView.setTag(R.id.tag_nine, 320);
			ImageCache.getInstance().displayAsync(this.coverView);
		} else {
			// INVISIBLE keeps the cover's space when no badge URL is given.
			this.coverView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void applyLayout() {
        this.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.site_comn_white_bg_mask, 0));
		
		this.titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		this.priceView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		this.authorView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		this.descView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		
		// price drawable
        GradientDrawable gd = new GradientDrawable();
    	gd.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80));
    	// Bar is dpToPx(1) wide and the price text size minus dpToPx(2) tall; a 42 px text size
    	// with dpToPx(2) at 6 gives 36 px.
    	gd.setSize(AppUtils.dpToPx(1.0f), (int)priceView.getTextSize() - AppUtils.dpToPx(2.0f));
    	priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, gd, null);

		// The base layout step runs after this class's colors and drawable are set.
		super.applyLayout();
	}
}
