/*
 * Renders a fuller book store row from an MBookStoreStyle item: a cover picture, optional badge,
 * title, price, author, subtitle, rich-text description, extra info, discount, buyer count and an
 * optional hint label. initViews finds the views once. bind picks the cover URL, formats the count
 * and discount text, and toggles the badge and label. applyLayout sets skin colors and attaches
 * one bar drawable after the price, extra and discount texts. No click handling is defined here.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

public class BookStoreStyle_16_Fragment extends BookStoreStyleBaseFragment {
	
	// views
	private AutoNightImageView coverImage;
	private AutoNightTextView titleView;
	/**
	 * Loaded from badgeUrl into the view with the cover id, separate from coverImage, which uses
	 * the pic id.
	 */
	private AutoNightImageView badgeImage;
	private AutoNightTextView priceView;
	private AutoNightTextView authorView;
	/**
	 * Filled from subTitle although it is found by the action id.
	 */
	private AutoNightTextView subtitleView;
	private AlignedTextView descView;
	private AutoNightTextView extraView;
	private AutoNightTextView discountView;
	private AutoNightTextView buyersView;
	/**
	 * A plain TextView, so applyLayout gives it one text color instead of a day and night pair.
	 */
	private TextView labelView;
	
	public BookStoreStyle_16_Fragment(Context context) {
		super(context);
	}
	
	public BookStoreStyle_16_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_16_Fragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void initViews() {
		this.coverImage = (AutoNightImageView)this.findViewById(R.id.site_bookstore_category_item_pic);
		this.badgeImage = (AutoNightImageView)this.findViewById(R.id.site_bookstore_category_item_cover);
		
		this.titleView = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_title);
		this.priceView = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_price);
		this.authorView = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_author);
		this.subtitleView = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_action);
		this.descView = (AlignedTextView)this.findViewById(R.id.site_bookstore_category_item_desc);
		this.descView.setLineSpacing(AppUtils.dpToPx(2.0f));
		this.descView.setParaSpacing(0);
		this.extraView = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_extra);
		this.discountView = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_discount);
		this.buyersView = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_buyed);
		this.labelView = (TextView)this.findViewById(R.id.siteHintTextView);

		// The base step runs after every field is assigned.
		super.initViews();
	}

	@Override
	public final void bind(Object item, int position) {
		// Base bind first; the item must be an MBookStoreStyle for the cast.
		super.bind(item, position);
		
		MBookStoreStyle mItem = (MBookStoreStyle)item;
		this.applyBackgroundAlpha(mItem.dividerType);
		
		if(StringUtils.isNotEmpty(mItem.displayName)) {
			this.titleView.setText(mItem.displayName);
		} else {
			this.titleView.setText(mItem.name);
		}
		
		this.priceView.setText(mItem.price);

		this.authorView.setText(mItem.author);
		
		if(StringUtils.isNotEmpty(mItem.longSubTitle)) {
			this.descView.setRichText(mItem.longSubTitle);
		} else {
			this.descView.setRichText(mItem.intro);
		}

		this.subtitleView.setText(mItem.subTitle);
		
		// bigCoverUrl is used when non-null and non-empty, otherwise coverUrl. Unlike the badge,
		// the cover gets no 320 tag and a load is requested on every bind.
		if(mItem.bigCoverUrl != null && mItem.bigCoverUrl.length() > 0) {
			coverImage.setTag(R.id.tag_first, mItem.bigCoverUrl);
		} else {
			coverImage.setTag(R.id.tag_first, mItem.coverUrl);
		}
		ImageCache.getInstance().displayAsync(coverImage);
		
		if(StringUtils.isNotEmpty(mItem.badgeUrl)) {
			badgeImage.setVisibility(View.VISIBLE);
			badgeImage.setTag(R.id.tag_first, mItem.badgeUrl);
			badgeImage.setTag(R.id.tag_nine, 320);
            ImageCache.getInstance().displayAsync(badgeImage);
		} else {
			// GONE removes the badge's space from the layout when there is no badge URL.
			this.badgeImage.setVisibility(View.GONE);
		}

		extraView.setText(mItem.extraInfo);
		// Formats buyCount into a fixed phrase, so 12 gives "12人已购买". %d takes only integral types
		// and throws IllegalFormatConversionException otherwise.
		this.buyersView.setText(String.format("%d人已购买", mItem.buyCount));
		// Concatenation appends 折 to the value's string form, so a discount of 8.5 shows "8.5折".
		this.discountView.setText(mItem.discount + "折");

		if(StringUtils.isNotEmpty(mItem.hintText)) {
			this.labelView.setVisibility(View.VISIBLE);
			this.labelView.setText(mItem.hintText);
		} else {
			// INVISIBLE keeps the label's space when hintText is empty.
			this.labelView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void applyLayout() {
        this.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.site_comn_white_bg_mask, 0));
        // The cover picture gets its own themed background, separate from the row's.
        coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.site_comn_item_pic_bg_color, new int[0]));
		
		this.titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		this.priceView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		this.authorView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		this.descView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		// Every secondary text uses skin index 3 as a day and night pair; only the title uses
		// index 2.
		this.subtitleView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		this.extraView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		this.discountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		this.buyersView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		
		// price drawable 
        GradientDrawable gd = new GradientDrawable();
    	gd.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80));
    	// Bar is dpToPx(1) wide and the price text size minus dpToPx(2) tall; a 42 px text size
    	// with dpToPx(2) at 6 gives 36 px. The same height is used beside extra and discount.
    	gd.setSize(AppUtils.dpToPx(1.0f), (int)priceView.getTextSize() - AppUtils.dpToPx(2.0f));
    	priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, gd, null);
    	// The same GradientDrawable instance is attached to three views, so a later change to gd
    	// shows on all of them.
    	extraView.setCompoundDrawablesWithIntrinsicBounds(null, null, gd, null);
    	discountView.setCompoundDrawablesWithIntrinsicBounds(null, null, gd, null);
		
		// label
		this.labelView.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.site_comn_tips_paoplabels_bg, SkinManager.getInstance().colors[13].iValue));
		this.labelView.setTextColor(SkinManager.getInstance().colors[5].iValue);

		super.applyLayout();
	}
}
