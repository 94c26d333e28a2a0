/*
 * Forwards every click on the views it is attached to into the style-1 comment fragment's
 * startComment, whichever view was clicked.
 */
package com.fenneLin.views;

import android.view.View;

final class CommentStyle1ClickListener implements View.OnClickListener
{
	final BookBarCommentStyle_1_Fragment fragment;
	CommentStyle1ClickListener(BookBarCommentStyle_1_Fragment fragment)
	{
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{		
		fragment.startComment();
	}
	
}
