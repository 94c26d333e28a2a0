/*
 * Renders a book store row from an MBookStoreStyle item with title, price, author, a rich-text
 * description, an optional badge image, and an action label driven by dynamicField and
 * dynamicFieldType. bind colors the label and makes it clickable only for type 4. handleClick
 * reads the item back from the inherited data field and opens the imported activity class when the
 * type is 4 and categorySubjectId is positive. applyLayout colors the fixed texts, while the
 * label's colors are set per item in bind.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Cmcc_BsCategoryDetail;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

public class BookStoreStyle_15_Fragment extends BookStoreStyleBaseFragment {
	
	// views
	private AutoNightTextView titleView;
	private AutoNightImageView coverView;
	private AutoNightTextView priceView;
	private AutoNightTextView authorView;
	private AlignedTextView descView;
	/**
	 * Shows dynamicField; its color and clickability depend on dynamicFieldType.
	 */
	private AutoNightTextView actionButton;
	
	public BookStoreStyle_15_Fragment(Context context) {
		super(context);
	}
	
	public BookStoreStyle_15_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_15_Fragment(Context context, AttributeSet attrs,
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
		this.descView.setLineSpacing(AppUtils.dpToPx(2.0f));
		this.descView.setParaSpacing(0);
		
		this.actionButton = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_action);
		// Clicks come back to this view's handleClick, but only while bind has left the button
		// clickable.
		this.actionButton.setOnClickListener(this);

		super.initViews();
	}

	@Override
	public final void bind(Object item, int position) {
		// The base bind runs first; the item must be an MBookStoreStyle for the cast below.
		super.bind(item, position);
		
		MBookStoreStyle mItem = (MBookStoreStyle)item;
		this.applyBackgroundAlpha(mItem.dividerType);

		// Falls back to name when displayName is empty.
		if(StringUtils.isNotEmpty(mItem.displayName)) {
			this.titleView.setText(mItem.displayName);
		} else {
			this.titleView.setText(mItem.name);
		}

		this.priceView.setText(mItem.price);

		this.authorView.setText(mItem.author);

		// longSubTitle is preferred over intro for the description.
		if(StringUtils.isNotEmpty(mItem.longSubTitle)) {
			this.descView.setRichText(mItem.longSubTitle);
		} else {
			this.descView.setRichText(mItem.intro);
		}
		
		// Type 6 gets skin index 4 and no taps; type 4 gets index 10 and taps; any other type gets
		// index 3 and no taps. For example, dynamicFieldType 4 with text "Fantasy" shows that text
		// in index-10 colors and accepts clicks.
		if(StringUtils.isNotEmpty(mItem.dynamicField)) {
			this.actionButton.setText(mItem.dynamicField);
			if(mItem.dynamicFieldType == 6) {
				this.actionButton.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
				this.actionButton.setClickable(false);
			} else if(mItem.dynamicFieldType == 4) {
				this.actionButton.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
				this.actionButton.setClickable(true);
			} else {
				this.actionButton.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
				this.actionButton.setClickable(false);
			}
		} else {
			// An empty dynamicField only clears the text; colors and clickability keep whatever a
			// previous bind set.
			this.actionButton.setText("");
		}

		// Badge URL and a fixed 320 go under two view tags before ImageCache loads asynchronously.
		if(StringUtils.isNotEmpty(mItem.badgeUrl)) {
			this.coverView.setVisibility(View.VISIBLE);
			this.coverView.setTag(R.id.tag_first, mItem.badgeUrl);
			this.coverView.setTag(R.id.tag_nine, 320);
			ImageCache.getInstance().displayAsync(this.coverView);
		} else {
			// INVISIBLE keeps the cover's space when there is no badge.
			this.coverView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public final boolean handleClick(View v) {
		if(v == this.actionButton) {
			// Reads the item from the inherited data field rather than bind's argument, so that
			// field must hold an MBookStoreStyle.
			MBookStoreStyle mItem = (MBookStoreStyle)this.data;
			// Both checks must pass; a type-4 item with categorySubjectId 0 or below falls through
			// to the base handler.
			if(mItem.dynamicFieldType == 4 && mItem.categorySubjectId > 0) {
				Intent intent = new Intent(this.getContext(), Cmcc_BsCategoryDetail.class);
				// The id and the label text travel as "key_category_subject_id" and
				// "key_category_name".
				intent.putExtra("key_category_subject_id", mItem.categorySubjectId);
				intent.putExtra("key_category_name", mItem.dynamicField);
				ActivityStack.getInstance();
				ActivityStack.startTopActivity(intent);
				return true;
			}
		}
		return super.handleClick(v);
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
    	// Bar is dpToPx(1) wide and the price text size minus dpToPx(2) tall, drawn with intrinsic
    	// bounds on the right of the price.
    	gd.setSize(AppUtils.dpToPx(1.0f), (int)priceView.getTextSize() - AppUtils.dpToPx(2.0f));
    	priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, gd, null);

		super.applyLayout();
	}
}
