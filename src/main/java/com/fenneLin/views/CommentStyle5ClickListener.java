/*
 * Forwards every click into the style-5 comment fragment's startComment, whichever view was
 * clicked.
 */
package com.fenneLin.views;

import android.view.View;

final class CommentStyle5ClickListener implements View.OnClickListener
{
	final BookBarCommentStyle_5_Fragment fragment;
	CommentStyle5ClickListener(BookBarCommentStyle_5_Fragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.startComment();
	}
}
