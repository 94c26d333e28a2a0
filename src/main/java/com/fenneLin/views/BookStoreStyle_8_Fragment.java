/*
 * Shows one store entry as a row with a summary line and a discount label, and opens the discount
 * screen when that label is tapped. initViews looks up the three text views, and it must run
 * before bind, handleClick and applyLayout, because all of them use those views. bind writes
 * subTitle, or name when subTitle is empty, into the summary line. It writes dynamicField, or
 * nothing, into the label. handleClick reads the stored item and passes its bookId and
 * dynamicField as extras.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.activityComm.Activity_Discount;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookStoreStyle_8_Fragment extends BookStoreStyleBaseFragment {

	private AutoNightTextView nameView;
	private AutoNightTextView authorView;
	private AutoNightTextView discountView;

	public BookStoreStyle_8_Fragment(Context context) { super(context); }
	public BookStoreStyle_8_Fragment(Context context, AttributeSet attrs) { super(context, attrs); }
	public BookStoreStyle_8_Fragment(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	@Override public final void initViews() {
		nameView = (AutoNightTextView) findViewById(R.id.booknav_tag_number);
		authorView = (AutoNightTextView) findViewById(R.id.new_book_BrifSummary);
		discountView = (AutoNightTextView) findViewById(R.id.new_book_discount);
		// Registering this object as the label's listener is what lets taps on the label reach the
		// click handling below.
		discountView.setOnClickListener(this);
		super.initViews();
	}

	@Override public final void bind(Object value, int index) {
		super.bind(value, index);
		final BookMeta.MBookStoreStyle data = (BookMeta.MBookStoreStyle)value;
		applyBackgroundAlpha(data.dividerType);
		
		if (StringUtils.isNotEmpty(data.subTitle)) {
			authorView.setText(data.subTitle);
		}
		else {
			authorView.setText(data.name);
		}		
		if (StringUtils.isNotEmpty(data.dynamicField)) {
			discountView.setText(data.dynamicField);
		}
		else {
			// Setting empty text explicitly stops a previously bound item's discount from staying
			// visible when the row is bound again.
			discountView.setText("");
		}
		
	}
	
	@Override public final boolean handleClick(View view) {
		if (view == discountView) {
			// The cast assumes that bind was called with an MBookStoreStyle before any click
			// arrives.
			final BookMeta.MBookStoreStyle data = (BookMeta.MBookStoreStyle)this.data;
			Intent intent = new Intent(getContext(), Activity_Discount.class);
			intent.putExtra("default_intent_key", data.bookId);
			intent.putExtra("default_intent_key2", data.dynamicField);
			ActivityStack.getInstance().startTopActivity(intent);
			return true;
		}
		return super.handleClick(view);
	}
	
	@Override public final void applyLayout() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.default_background, 0));

		// Each view gets a day and a night colour taken from the same slot of the skin's two
		// palettes.
		nameView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
		authorView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		discountView.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
		
		super.applyLayout();
	}
	

}
