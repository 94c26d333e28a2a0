/*
 * Opens a book's detail page from the share item stored as the clicked view's tag, passing its
 * book id, store and cover fields.
 */
package com.fenneLin.views;

import android.view.View;

import com.fenneLin.bookshare.BookShareMeta;

final class BookListShareClickListener implements View.OnClickListener
{
	final BookBarBookListDetailHeader header;
	BookListShareClickListener(BookBarBookListDetailHeader header)
	{
		this.header = header;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		 Object obj = v.getTag();
		 // A missing tag or one of any other type makes the click a no-op.
		 if (obj != null && obj instanceof BookShareMeta.MBookBarShareItem) {
			 BookShareMeta.MBookBarShareItem item = (BookShareMeta.MBookBarShareItem)obj;
			 BookBarBookListDetailHeader.openBookDetail(item.iBid, item.iBookStore, item.iCover);
		}
	}

}
