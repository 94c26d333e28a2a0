/*
 * Forwards every click into the style-4 comment fragment's startComment, whichever view was
 * clicked.
 */
package com.fenneLin.views;

import android.view.View;

final class CommentStyle4ClickListener implements View.OnClickListener
{
	final BookBarCommentStyle_4_Fragment fragment;
	CommentStyle4ClickListener(BookBarCommentStyle_4_Fragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.startComment();
	}
}
