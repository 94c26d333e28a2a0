/*
 * Renders the simplest list row: a single title line from an MbookBarStyle_8Item over the bbslogin
 * themed background. initViews finds the title, applyLayout colours it with palette index 3 for
 * day and night, and bind sets its text.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_8Item;
import com.fenneLin.util.SkinManager;

public class BookBarStyle_24_Fragment extends BookBarStyleBaseFragment
{
	public BookBarStyle_24_Fragment(Context con) {
		super(con);
	}

	public BookBarStyle_24_Fragment(Context con, AttributeSet as)
	{
		super(con,as);
	}

	public BookBarStyle_24_Fragment(Context con, AttributeSet as,int arg0)
	{
		super(con,as,arg0);
	}
	
	AutoNightTextView titleView;
	@Override
	public final void initViews() {
		// applyLayout and bind both use this view, so it must be found before either runs.
		titleView = (AutoNightTextView)findViewById(R.id.bbsThreadTitle);
		super.initViews();
	}
	
	@Override
	public final void applyLayout() {
		this.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.bbslogin, new int[]{0}));
		titleView.setColors(	SkinManager.getInstance().colors[3], 
				SkinManager.getInstance().nightColors[3]);
		super.applyLayout();
	}

	@Override
	public final boolean handleClick(View view)
	{
		return super.handleClick(view);
	}

	@Override
	public final void bind(Object data, int index)
	{
		super.bind(data, index);
		
		// Any other item type makes this cast throw ClassCastException.
		MbookBarStyle_8Item o = (MbookBarStyle_8Item)data;
		titleView.setText(o.iTitle);
	}
}
