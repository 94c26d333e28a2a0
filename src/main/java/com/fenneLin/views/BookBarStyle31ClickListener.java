/*
 * Forwards any click to the static BookBarStyle_31_Fragment.onSortClick with the bound fragment
 * instance.
 */
package com.fenneLin.views;

import android.view.View;

final class BookBarStyle31ClickListener implements View.OnClickListener
{
	final BookBarStyle_31_Fragment fragment;
	
	BookBarStyle31ClickListener(BookBarStyle_31_Fragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		BookBarStyle_31_Fragment.onSortClick(fragment);
	}
	
}
