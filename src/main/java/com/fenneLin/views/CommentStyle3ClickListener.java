/*
 * Forwards every click into the style-3 comment fragment's startComment, whichever view was
 * clicked.
 */
package com.fenneLin.views;

import android.view.View;

final class CommentStyle3ClickListener implements View.OnClickListener
{
	final BookBarCommentStyle_3_Fragment fragment;
	CommentStyle3ClickListener(BookBarCommentStyle_3_Fragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.startComment();
	}
}
