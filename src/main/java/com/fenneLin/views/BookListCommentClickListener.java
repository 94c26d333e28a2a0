/*
 * Opens the book-list comment detail screen when the header's more button is clicked, passing that
 * button's Integer tag under the default intent key.
 */
package com.fenneLin.views;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityComm.Activity_ShuBar_BookListComment_Detail;
import com.fenneLin.activityManager.ActivityStack;

final class BookListCommentClickListener implements View.OnClickListener
{
	final BookBarBookListDetailHeader header;
	BookListCommentClickListener(BookBarBookListDetailHeader header)
	{
		this.header = header;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		// Only the header's more button reacts, so any other view sharing this listener is
		// ignored.
		if (v == header.moreButton) {
			Bundle bundle = new Bundle();
			bundle.putInt("default_intent_key",(Integer)v.getTag());
			ActivityStack.getInstance();
			ActivityStack.startTopActivityOfClass(Activity_ShuBar_BookListComment_Detail.class, bundle);
		}
	}

}
