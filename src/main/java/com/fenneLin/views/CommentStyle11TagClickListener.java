/*
 * Passes the clicked view's tag object unchanged to the static openShareItem of the style-11
 * comment fragment, keeping no state per click.
 */
package com.fenneLin.views;

import android.view.View;

final class CommentStyle11TagClickListener implements View.OnClickListener
{
	final BookBarCommentStyle_11_Fragment fragment;
	CommentStyle11TagClickListener(BookBarCommentStyle_11_Fragment fragment)
	{
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		BookBarCommentStyle_11_Fragment.openShareItem(v.getTag());
	}
}
