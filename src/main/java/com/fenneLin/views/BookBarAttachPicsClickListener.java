package com.fenneLin.views;

import android.view.View;

/**
 * Opens the tapped picture, tagged with its index, among the row's pictures.
 */
final class BookBarAttachPicsClickListener implements View.OnClickListener {

	final BookBarAttachPics attachPics;

	BookBarAttachPicsClickListener(BookBarAttachPics bookbarattachpics) {
		attachPics = bookbarattachpics;
	}

	@Override
	public final void onClick(View v) {
		attachPics.showPictures((Integer) v.getTag());
	}

}
