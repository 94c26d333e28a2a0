package com.fenneLin.views;

import android.view.View;

/**
 * Collapses the note detail when the clicked view is its input field; clicks on any other view are
 * ignored.
 */
final class BookBarInputToolNoteDetailViewClickListener implements BookBarInputToolNoteDetailViewCallback
{
	final BookBarInputToolNoteDetail detail;
	
	BookBarInputToolNoteDetailViewClickListener(BookBarInputToolNoteDetail detail)
	{
		this.detail = detail;
	}

	@Override
	public final void onViewClick(View v)
	{
		if(v == detail.inputEdit)
			detail.collapse();
	}
	
}
