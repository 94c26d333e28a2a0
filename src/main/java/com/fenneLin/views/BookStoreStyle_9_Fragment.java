/*
 * Shows a single title line that is parsed as rich text with brackets and links, and forwards drop
 * events from that line to the navigator. bind chooses between two looks. Items with displayStyle
 * 30 lose the row background, and they get a framed title only when their name contains an "st"
 * key. Every other item gets the themed default background instead. Both branches end with 13dp
 * side padding, 12dp top padding and zero bottom padding.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.navigation.BookStoreNavigator;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_9_Fragment extends BookStoreStyleBaseFragment implements ItemDropListener {

	private AlignedTextView titleView;

	public BookStoreStyle_9_Fragment(Context context) { super(context); }
	public BookStoreStyle_9_Fragment(Context context, AttributeSet attrs) { super(context, attrs); }
	public BookStoreStyle_9_Fragment(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	@Override public final void initViews() {
		titleView = (AlignedTextView) findViewById(R.id.booknav_tag_number);
		titleView.enableBrackets();
		// Registering this row as the drop listener is what makes onDrop receive the title's drop
		// events.
		titleView.setItemDropListener(this);
		titleView.enableLinks();
		super.initViews();
	}
	
	/**
	 * All three arguments are passed on unchanged.
	 */
	@Override public final void onDrop(ActionTarget target, long increment, int value) {
		BookStoreNavigator.navigateToStyle(target, increment, value);
	}

	@Override public final void bind(Object value, int index) {
		super.bind(value, index);
		final BookMeta.MBookStoreStyle data = (BookMeta.MBookStoreStyle)value;
		// The item's own colours replace the skin colours that applyLayout set earlier.
		titleView.setColors(data.textColor, data.nightTextColor);
		titleView.setRichText(data.name);
		if (data.displayStyle == 30) {
			// In this style the row draws no background of its own, so only the frames below can
			// show.
			setBackgroundDrawable(null);
			// content carrying an "st" entry is drawn inside a framed box
			if (data.name.contains("\"st\":")) {
				titleView.setCompact();
				// The frame and the title plate are both tinted with slot 3 of the day palette.
				final Drawable d1 = SkinManager.getThemeDrawable(R.drawable.round_frame, 0, SkinManager.getInstance().colors[3].iValue);
				((View)titleView.getParent()).setBackgroundDrawable(d1);
				final Drawable d2 = SkinManager.getThemeDrawable(R.drawable.notice_title, 0, SkinManager.getInstance().colors[3].iValue);
				titleView.setBackgroundDrawable(d2);
			}
			else {
				((View)titleView.getParent()).setBackgroundDrawable(null);
				titleView.setBackgroundDrawable(null);
			}
			final int h_pad = AppUtils.dpToPx(13.0f);
			setPadding(h_pad, AppUtils.dpToPx(12.0f), h_pad, 0);
		}
		else {
			((View)titleView.getParent()).setBackgroundDrawable(null);
			// Clearing both frames here matters because the same view may have been bound to a
			// style 30 item before.
			titleView.setBackgroundDrawable(null);
			setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.default_background, 0));
			applyBackgroundAlpha(data.dividerType);
			final int h_pad = AppUtils.dpToPx(13.0f);
			setPadding(h_pad, AppUtils.dpToPx(12.0f), h_pad, 0);
		}
	}

	/**
	 * This sets 12dp bottom padding, which the next bind replaces with zero.
	 */
	@Override public final void applyLayout() {
		titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		final int h_pad = AppUtils.dpToPx(13.0f);
		final int v_pad = AppUtils.dpToPx(12.0f);
		setPadding(h_pad, v_pad, h_pad, v_pad);
	}
	
	public final AlignedTextView getTitleView() {
		return titleView;
	}

}
