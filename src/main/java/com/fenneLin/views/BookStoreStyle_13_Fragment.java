/*
 * Renders one book store row from an MBookStoreStyle item: title, price, author, a rich-text
 * description, up to three keyword tags, and an optional badge image. initViews looks up the child
 * views once and routes tag clicks to this view. bind then fills the views for each item.
 * applyLayout sets skin colors and a thin bar after the price. handleClick opens the imported
 * activity class with the tapped tag's text.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Cmcc_BsSearchResult;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

public class BookStoreStyle_13_Fragment extends BookStoreStyleBaseFragment {
	
	// views
	private AutoNightTextView titleView;
	private AutoNightImageView coverView;
	private AutoNightTextView priceView;
	private AutoNightTextView authorView;
	private AlignedTextView descView;
	/**
	 * Fixed at three slots; bind fills them in order from the split keywords and hides any slot
	 * left over.
	 */
	private AutoNightTextView[] tagViews = new AutoNightTextView[3];
	/**
	 * In bind, dividerViews[i] takes the visibility of tagViews[i + 1], so two dividers serve
	 * three tags.
	 */
	private View[] dividerViews = new View[2];
	
	
	public BookStoreStyle_13_Fragment(Context context) {
		super(context);
	}
	
	public BookStoreStyle_13_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_13_Fragment(Context context, AttributeSet attrs,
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
		// Description spacing is set once here: line spacing from dpToPx(2) and zero paragraph
		// spacing.
		this.descView.setLineSpacing(AppUtils.dpToPx(2.0f));
		this.descView.setParaSpacing(0);
		this.tagViews[0] = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_tag_1);
		// Each tag reports clicks to this view, whose handleClick matches the source against the
		// tagViews entries.
		this.tagViews[0].setOnClickListener(this);
		this.tagViews[1] = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_tag_2);
		this.tagViews[1].setOnClickListener(this);
		this.tagViews[2] = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_tag_3);
		this.tagViews[2].setOnClickListener(this);

		this.dividerViews[0] = this.findViewById(R.id.site_bookstore_category_item_divider_1);
		this.dividerViews[1] = this.findViewById(R.id.site_bookstore_category_item_divider_2);

		// The base step runs only after every field above has been assigned.
		super.initViews();
	}

	@Override
	public final void bind(Object item, int position) {
		// The base bind runs first; the item must be an MBookStoreStyle or the cast below throws
		// ClassCastException.
		super.bind(item, position);
		
		MBookStoreStyle mItem = (MBookStoreStyle)item;
		this.applyBackgroundAlpha(mItem.dividerType);
		
		// Prefers displayName and falls back to name when StringUtils reports it empty.
		if(StringUtils.isNotEmpty(mItem.displayName)) {
			this.titleView.setText(mItem.displayName);
		} else {
			this.titleView.setText(mItem.name);
		}

		this.priceView.setText(mItem.price);

		this.authorView.setText(mItem.author);

		// longSubTitle takes priority over intro as the rich-text description.
		if(StringUtils.isNotEmpty(mItem.longSubTitle)) {
			this.descView.setRichText(mItem.longSubTitle);
		} else {
			this.descView.setRichText(mItem.intro);
		}
		
		// process tags
		if(StringUtils.isNotEmpty(mItem.keywords)) {
			// Splits on runs of whitespace. For example, "a  b" gives two tags, so slots 0 and 1
			// show "a" and "b" and slot 2 is GONE. Words beyond the third are ignored.
			String[] tags = mItem.keywords.split("\\s+");
			for(int i = 0; i < tagViews.length; ++i) {
				if(i < tags.length) {
					this.tagViews[i].setVisibility(View.VISIBLE);
					this.tagViews[i].setText(tags[i]);
				} else {
					this.tagViews[i].setVisibility(View.GONE);
				}
			}
			for(int i = 0; i < dividerViews.length; ++i) {
				// Divider i copies the visibility of the tag after it. With two tags, divider 0 is
				// VISIBLE and divider 1 is GONE.
				this.dividerViews[i].setVisibility(tagViews[i + 1].getVisibility());
			}
		} else {
			// Without keywords every tag and divider is hidden, overriding any visibility an
			// earlier bind set.
			for(int i = 0; i < tagViews.length; ++i) {
				this.tagViews[i].setVisibility(View.GONE);
			}
			for(int i = 0; i < dividerViews.length; ++i) {
				this.dividerViews[i].setVisibility(View.GONE);
			}
		}
		
		// The badge URL and a fixed 320 are stored under two view tags, then ImageCache is asked
		// to load asynchronously into coverView.
		if(StringUtils.isNotEmpty(mItem.badgeUrl)) {
			this.coverView.setVisibility(View.VISIBLE);
			this.coverView.setTag(R.id.tag_first, mItem.badgeUrl);
			this.coverView.setTag(R.id.tag_nine, 320);
			ImageCache.getInstance().displayAsync(this.coverView);
		} else {
			// INVISIBLE rather than GONE keeps the cover's space in the layout when there is no
			// badge.
			this.coverView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public final boolean handleClick(View v) {
		// A matched tag opens the imported activity class through ActivityStack, with the tag text
		// under "default_intent_key". It returns true so the base handler is skipped.
		if(v == tagViews[0]) {
        	Bundle bundle = new Bundle();
    		bundle.putString("default_intent_key", (String)this.tagViews[0].getText());
			ActivityStack.getInstance().startTopActivityOfClass(Cmcc_BsSearchResult.class, bundle);
			return true;
		}
		if(v == tagViews[1]) {
        	Bundle bundle = new Bundle();
    		bundle.putString("default_intent_key", (String)this.tagViews[1].getText());
			ActivityStack.getInstance().startTopActivityOfClass(Cmcc_BsSearchResult.class, bundle);
			return true;
		}
		if(v == tagViews[2]) {
        	Bundle bundle = new Bundle();
    		bundle.putString("default_intent_key", (String)this.tagViews[2].getText());
			ActivityStack.getInstance().startTopActivityOfClass(Cmcc_BsSearchResult.class, bundle);
			return true;
		}
		// Clicks from any other view go to the base handler.
		return super.handleClick(v);
	}

	@Override
	public final void applyLayout() {
        this.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.site_comn_white_bg_mask, 0));
		
		// Title uses skin index 2 and the other texts index 3, each as a day and night pair.
		this.titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		this.priceView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		this.authorView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		this.descView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		for(int i = 0; i < tagViews.length; ++i) {
			this.tagViews[i].setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		}
		
		// price drawable
        GradientDrawable gd = new GradientDrawable();
    	// The bar's color is the index-3 color passed through adjustAlpha with 80.
    	gd.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80));
    	// Width is dpToPx(1) and height is the price text size minus dpToPx(2). With a 42 px text
    	// size and dpToPx(2) returning 6, the bar is 36 px tall. The size is read when applyLayout
    	// runs.
    	gd.setSize(AppUtils.dpToPx(1.0f), (int)priceView.getTextSize() - AppUtils.dpToPx(2.0f));
    	// Intrinsic bounds draw the bar at its set size, in the right-hand slot of the price text.
    	priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, gd, null);

		super.applyLayout();
	}
}
