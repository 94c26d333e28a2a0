/*
 * Mirrors user edits of the note input into the detail's own record through removeChars and
 * insertChars. It skips exactly one edit whenever detail.dirty is set.
 */
package com.fenneLin.views;

import android.text.Editable;
import android.text.TextWatcher;

final class BookBarInputToolNoteDetailTextWatcher implements TextWatcher
{
	final BookBarInputToolNoteDetail detail;
	
	BookBarInputToolNoteDetailTextWatcher(BookBarInputToolNoteDetail detail)
	{
		this.detail = detail;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,int after)
	{
		if(!detail.dirty)
		{
			// Any replaced or deleted chars, such as 3 chars replaced by 1, record a removal.
			if(count > 0)
				BookBarInputToolNoteDetail.removeChars(detail, start, count);
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,int count)
	{
		// dirty marks an edit the detail made itself; clearing it here means only that one change
		// goes unmirrored, and later edits are mirrored again.
		if(detail.dirty)
		{
			detail.dirty = false;
		}
		else
		{
			if(count > 0)
			{
				// For example, typing "ab" over a 3-character selection at 2 first removes 3
				// characters at 2, then inserts s from 2 to 4.
				CharSequence inserted = s
						.subSequence(start, start + count);
				BookBarInputToolNoteDetail.insertChars(detail, start, inserted.toString());
			}
		}
	}
	
}
