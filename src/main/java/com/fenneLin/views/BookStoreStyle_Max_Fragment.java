/*
 * Shows a list row with a coloured marker bar in front of the title and the item's time formatted
 * as HH:mm. initViews creates the bar in code and puts it first in the title's parent, sized from
 * the title's text size. bind gives a special background and top padding only to the first row,
 * and only when its dividerType is -1. applyLayout takes the colour and the bar's visibility from
 * extra when extra is set.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.DataMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BookStoreStyle_Max_Fragment extends BookStoreStyleBaseFragment {

	private ShapeBackgroundView progressBar;
	private AutoNightTextView titleText;
	private AutoNightTextView timeText;

	public BookStoreStyle_Max_Fragment(Context context) { super(context); }
	public BookStoreStyle_Max_Fragment(Context context, AttributeSet attrs) { super(context, attrs); }
	public BookStoreStyle_Max_Fragment(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	@Override public final void initViews() {
		titleText = (AutoNightTextView) findViewById(R.id.new_book_name);
		timeText = (AutoNightTextView) findViewById(R.id.new_book_time);
		final int size = AppUtils.dpToPx(3);
		// The second argument is half the bar's 3dp width.
		progressBar = new ShapeBackgroundView(getContext(), size/2.0f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = AppUtils.dpToPx(6);
		((ViewGroup)titleText.getParent()).addView(progressBar, 0, lp);
		// The height is the title's text size minus 2dp.
		progressBar.setSize(size, (int)titleText.getTextSize()-AppUtils.dpToPx(2));
	}
	

	@Override public final void bind(Object value, int index) {
		super.bind(value, index);
		BookMeta.MBookStoreStyle data = (BookMeta.MBookStoreStyle)value;
		// Only position 0 with dividerType -1 gets the rank background and a 12dp top padding.
		// Every other row keeps the top padding it already has.
		if (index == 0 && data.dividerType == -1) {
			setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.rank_list_background));
			final int h_pad = AppUtils.dpToPx(13.0f);
			setPadding(h_pad, AppUtils.dpToPx(12.0f), h_pad, getPaddingBottom());
		}
		else {
			setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.list_background));
			final int h_pad = AppUtils.dpToPx(13.0f);
			setPadding(h_pad, getPaddingTop(), h_pad, getPaddingBottom());
		}
		titleText.setText(data.name);
		// orderDate is read as milliseconds since the epoch. SimpleDateFormat then renders it in
		// the default time zone, so 0 shows as "00:00" when that zone is UTC.
		Date date = new Date(data.orderDate);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		timeText.setText(formatter.format(date));
		
	}
	
	@Override public final void applyLayout() {
		// Slot 4 of the day palette is the colour used when no extra is set.
		DataMeta.MWrapInt progress = SkinManager.getInstance().colors[4];
		// extra holds { color, whether the marker bar is shown }
		if (extra != null) {
			// Any extra that is not an Object[] holding an MWrapInt and then a Boolean makes these
			// casts throw.
			progress = (DataMeta.MWrapInt)((Object[])extra)[0];
			if (!(Boolean)((Object[])extra)[1]) {
				// The bar is only ever hidden here, never shown again, so a row bound with false
				// stays without a bar.
				progressBar.setVisibility(View.GONE);
			}
		}
		progressBar.setShapeColor(progress.iValue);
		// The title uses the same colour for both day and night.
		titleText.setColors(progress, progress);
		timeText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
	}
	

}
