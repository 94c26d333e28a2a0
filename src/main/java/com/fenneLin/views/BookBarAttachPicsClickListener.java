package com.fenneLin.views;

import android.view.View;

/**
 * Forwards clicks to the attach-pictures action.
 */
final class BookBarAttachPicsClickListener implements View.OnClickListener {

	final BookBarAttachPics attachPics;

	BookBarAttachPicsClickListener(BookBarAttachPics bookbarattachpics) {
		attachPics = bookbarattachpics;
	}

	@Override
	public final void onClick(View v) {
		BookBarAttachPics.access$900(attachPics);
	}

}
