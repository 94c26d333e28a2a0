/*
 * Sends a like request for the comment stored as the clicked view's tag, with the style-11
 * fragment passed in to receive the reply.
 */
package com.fenneLin.views;

import android.view.View;

import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;

final class CommentStyle11LikeClickListener implements View.OnClickListener
{
	final BookBarCommentStyle_11_Fragment fragment;
	CommentStyle11LikeClickListener(BookBarCommentStyle_11_Fragment fragment)
	{
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		BookShareMeta.MBookBarCommentItem comment = (BookShareMeta.MBookBarCommentItem) v.getTag();
		// An iLiked value of 1 suppresses the request, so clicks on a comment with that flag send
		// nothing.
		if (comment.iLiked != 1) {
			BookShareAPI.getInstance().GetPersonalLikeReply(comment.iId, fragment);
		}
	}
}
