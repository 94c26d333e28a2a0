package com.fenneLin.views;

import android.view.View;

/**
 * Click listener bound to a LeiTai view; its onClick body is empty, so clicks do nothing.
 */
final class BookBarLeiTaiEmptyClickListener implements View.OnClickListener
{
	final BookBarLeiTai leiTai;
	
	BookBarLeiTaiEmptyClickListener(BookBarLeiTai leiTai)
	{
		this.leiTai = leiTai;
	}

	@Override
	public final void onClick(View v)
	{
		
	}
	
}
