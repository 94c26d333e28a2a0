/*
 * Renders a compact book store row from an MBookStoreStyle item: the name as rich text and an
 * action label. bind shows displayName or name and styles the label from dynamicFieldType,
 * enabling taps only for type 4. handleClick then opens the imported activity class when
 * categorySubjectId is positive. applyLayout colors only the text view; the label's colors come
 * from bind.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Cmcc_BsCategoryDetail;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

public class BookStoreStyle_17_Fragment extends BookStoreStyleBaseFragment {
	
	// views
	private AlignedTextView descView;
	private AutoNightTextView actionButton;
	
	public BookStoreStyle_17_Fragment(Context context) {
		super(context);
	}
	
	public BookStoreStyle_17_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_17_Fragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void initViews() {
		// Found by the content id; unlike the richer rows it gets no line or paragraph spacing
		// here.
		this.descView = (AlignedTextView)this.findViewById(R.id.site_bookstore_category_item_content);
		
		this.actionButton = (AutoNightTextView)this.findViewById(R.id.site_bookstore_category_item_action);
		// Clicks reach handleClick only while bind has left the button clickable.
		this.actionButton.setOnClickListener(this);

		super.initViews();
	}

	@Override
	public final void bind(Object item, int position) {
		// Base bind first; the item must be an MBookStoreStyle for the cast.
		super.bind(item, position);
		
		MBookStoreStyle mItem = (MBookStoreStyle)item;
		this.applyBackgroundAlpha(mItem.dividerType);

		// The name is shown as rich text: displayName when non-empty, otherwise name.
		if(StringUtils.isNotEmpty(mItem.displayName)) {
			this.descView.setRichText(mItem.displayName);
		} else {
			this.descView.setRichText(mItem.name);
		}
		
		if(StringUtils.isNotEmpty(mItem.dynamicField)) {
			this.actionButton.setText(mItem.dynamicField);
			// Type 6 uses skin index 4, not clickable; type 4 uses index 10, clickable; any other
			// type uses index 3, not clickable.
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
			// Clears only the text; colors and clickability stay as a previous bind left them.
			this.actionButton.setText("");
		}
	}
	
	@Override
	public final boolean handleClick(View v) {
		if(v == this.actionButton) {
			// Reads the item from the inherited data field, which must hold an MBookStoreStyle.
			MBookStoreStyle mItem = (MBookStoreStyle)this.data;
			// A type-4 item needs a positive categorySubjectId; otherwise the click goes to the
			// base handler.
			if(mItem.dynamicFieldType == 4 && mItem.categorySubjectId > 0) {
				Intent intent = new Intent(this.getContext(), Cmcc_BsCategoryDetail.class);
				intent.putExtra("key_category_subject_id", mItem.categorySubjectId);
				// The label text is sent as the category name alongside the id.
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
		
		// Only the text view is colored here, with skin index 2 as a day and night pair.
		this.descView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);

		super.applyLayout();
	}
}
