/*
 * Handles taps on the note detail's key views by their String tag. The delete tag removes the
 * character before the cursor, and any other non-empty tag is inserted at the cursor through
 * insertChar.
 */
package com.fenneLin.views;

import android.text.Editable;
import android.view.View;

final class BookBarInputToolNoteDetailKeyClickListener implements View.OnClickListener
{
	final BookBarInputToolNoteDetail detail;
	
	BookBarInputToolNoteDetailKeyClickListener(BookBarInputToolNoteDetail detail)
	{
		this.detail = detail;
	}

	@Override
	public final void onClick(View v)
	{
		String input = (String)v.getTag();
		
		if(!com.fenneLin.util.StringUtils.isEmpty(input))
		{
			if(input.equals("删除"))
			{
				int pos = detail.inputEdit.getSelectionStart();
				
				// At position 0 nothing is deleted; at position 5 the single character in range 4
				// to 5 is removed.
				if(pos > 0)
				{
					Editable editable = detail.inputEdit.getEditableText();
					editable.delete(pos - 1, pos);
				}
			}
			else
			{
				int pos =  detail.inputEdit.getSelectionStart();;
				
				
				BookBarInputToolNoteDetail.insertChar(detail, pos, input);
			}
		}
			
	}
	
}
