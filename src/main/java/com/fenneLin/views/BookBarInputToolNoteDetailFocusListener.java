/*
 * Focus-change listener bound to a note detail; its callback body is empty, so focus changes
 * trigger no action.
 */
package com.fenneLin.views;

import android.view.View;

final class BookBarInputToolNoteDetailFocusListener implements View.OnFocusChangeListener
{
	final BookBarInputToolNoteDetail detail;
	
	BookBarInputToolNoteDetailFocusListener(BookBarInputToolNoteDetail detail)
	{
		this.detail = detail;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
	}
	
}
