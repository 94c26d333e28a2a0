package com.fenneLin.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Records user edits as removals and insertions; dirty marks one programmatic change to skip.
 */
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
			// Only a net shrink, such as 3 chars replaced by 1, records a removal.
			if(after < count)
				BookBarInputToolNoteDetail.removeChars(detail, start, count);
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,int count)
	{
		if(detail.dirty)
		{
			// dirty is cleared after the change it guarded, so only one change is skipped.
			detail.dirty = false;
		}
		else
		{
			if(count > before)
			{
				// For start=2, count=3, this takes chars 2 to 4.
				CharSequence inserted = s
						.subSequence(start, start + count);
				BookBarInputToolNoteDetail.insertChars(detail, start, inserted.toString());
			}
		}
	}
	
}
