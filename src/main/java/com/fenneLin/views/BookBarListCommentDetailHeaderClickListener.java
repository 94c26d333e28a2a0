/*
 * Forwards every click on the comment detail header to the header's toggleOrder method.
 */
package com.fenneLin.views;

import android.view.View;

final class BookBarListCommentDetailHeaderClickListener implements View.OnClickListener
{
	final BookBarListCommentDetailHeader header;
	
	BookBarListCommentDetailHeaderClickListener(BookBarListCommentDetailHeader header)
	{
		this.header = header;
	}

	@Override
	public final void onClick(View v)
	{
		header.toggleOrder();
	}
	 
}
