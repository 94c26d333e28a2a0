/*
 * Forwards any click to the fragment's onClick, passing the fragment itself rather than the
 * clicked view.
 */
package com.fenneLin.views;

import android.view.View;

final class BookBarStyle0ClickListener implements View.OnClickListener
{
	final BookBarStyle_0_Fragment fragment;
	
	BookBarStyle0ClickListener(BookBarStyle_0_Fragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		
		fragment.onClick(fragment);

	}
	 
}
