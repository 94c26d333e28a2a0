/*
 * Passes the clicked view's tag object unchanged to the static openShareItem of the style-1
 * comment fragment, keeping no state per click.
 */
package com.fenneLin.views;

import android.view.View;

final class CommentStyle1TagClickListener implements View.OnClickListener
{
	final BookBarCommentStyle_1_Fragment fragment;
	CommentStyle1TagClickListener(BookBarCommentStyle_1_Fragment fragment)
	{
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		BookBarCommentStyle_1_Fragment.openShareItem(v.getTag());
	}
}
