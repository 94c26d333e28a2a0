/*
 * Forwards every click into the style-2 comment fragment's startComment, whichever view was
 * clicked.
 */
package com.fenneLin.views;

import android.view.View;

final class CommentStyle2ClickListener implements View.OnClickListener
{
	final BookBarCommentStyle_2_Fragment fragment;
	CommentStyle2ClickListener(BookBarCommentStyle_2_Fragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.startComment();
	}
}
