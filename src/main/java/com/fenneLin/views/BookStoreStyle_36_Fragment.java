/*
 * Shows a single tappable title inside a pill-shaped background. initViews builds the rounded
 * shape and makes the title clickable. bind first lets applyStyledText style the title and, when
 * that returns false, falls back to a transparent pill with a thin outline. handleClick passes
 * taps on the title to handleTap, and applyLayout attaches the shape and sets padding.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_36_Fragment extends BookStoreStyleBaseFragment {

	public BookStoreStyle_36_Fragment(Context context) {
		super(context);
	}
	
	public BookStoreStyle_36_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookStoreStyle_36_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private GradientDrawable backgroundShape;
	private AutoNightTextView titleView;
	
	@Override
	public final void initViews()
	{
		// The radius is half of 36dp, so a title 36dp tall gets fully round ends. The halving is
		// integer division done before the float conversion.
		float cornerRadius = AppUtils.dpToPx(36)/2;
		backgroundShape = new GradientDrawable();
		backgroundShape.setShape(GradientDrawable.RECTANGLE);
		backgroundShape.setCornerRadius(cornerRadius);
		titleView = (AutoNightTextView)findViewById(R.id.idBookStoreStyleTitle);
		titleView.setOnClickListener(this);
		super.initViews();
	}
	
	@Override
	public final void bind(Object data, int position)
	{
		super.bind(data, position);
		MBookStoreStyle style = (MBookStoreStyle)data;
		int strokeSize = AppUtils.dpToPx(1);
		int lineColor = AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 30);
		int textColor = SkinManager.getInstance().colors[2].iValue;
		// fall back to an outlined transparent pill when no styled text was applied
		if(!applyStyledText(titleView, style.name, strokeSize))
		{
			backgroundShape.setStroke(strokeSize, lineColor);
			backgroundShape.setColor(Color.TRANSPARENT);
			titleView.setColors(textColor, textColor);
			titleView.setText(style.name);
		}
	}
	
	@Override
	public final boolean handleClick(View v)
	{
		boolean handled = false;
		if(v==titleView)
			handled = handleTap((MBookStoreStyle)data);
		return handled;
	}
	
	@Override
	public final void applyLayout()
	{
		titleView.setBackgroundDrawable(backgroundShape);
		int paddingH = AppUtils.dpToPx(13);
		int paddingV = AppUtils.dpToPx(12);
		// Bottom padding is twice the top, so the row leaves about 24dp below the title and 12dp
		// above it.
		setPadding(paddingH, paddingV, paddingH, paddingV*2);
	}
}
