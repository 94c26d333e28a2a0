/*
 * Click listener that hands every click, with the clicked view, to BookBarAttachBook's onClick.
 */
package com.fenneLin.views;

import android.view.View;

final class BookBarAttachBookClickListener implements View.OnClickListener {

	final BookBarAttachBook attachBook;

	BookBarAttachBookClickListener(BookBarAttachBook bookbarattachbook) {
		attachBook = bookbarattachbook;
	}

	@Override
	public final void onClick(View v) {
		attachBook.onClick(v);
	}

}
