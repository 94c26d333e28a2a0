/*
 * Click listener that passes each click, with the clicked view, to the onClick of its
 * BookBarAttachLocalBook.
 */
package com.fenneLin.views;

import android.view.View;

final class BookBarAttachLocalBookClickListener implements View.OnClickListener {

	final BookBarAttachLocalBook attachLocalBook;

	    BookBarAttachLocalBookClickListener(BookBarAttachLocalBook bookbarattachlocalbook) {
	        attachLocalBook = bookbarattachlocalbook;
	    }

	@Override
	public final void onClick(View v) {
		attachLocalBook.onClick(v);
	}

}
