/*
 * Submits the note when the keyboard sends IME_ACTION_SEND or an Enter key event. It passes
 * detail.data and detail.text to noteListener when that listener is set, and reports the event as
 * consumed.
 */
package com.fenneLin.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class BookBarInputToolNoteDetailEditorActionListener implements TextView.OnEditorActionListener
{
	final BookBarInputToolNoteDetail detail;
	
	BookBarInputToolNoteDetailEditorActionListener(BookBarInputToolNoteDetail detail)
	{
		this.detail = detail;
	}

	@Override
	public final boolean onEditorAction(TextView tv, int actionId,KeyEvent ev)
	{
		boolean ret = false;
		
		String text = detail.inputEdit.getText().toString().trim();
		
		
		// Other actions, or key events other than Enter, return false so the default editor
		// handling still applies.
		if (actionId == EditorInfo.IME_ACTION_SEND ||
		    (ev != null &&
		    ev.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		{
		    // For a hardware Enter, only ACTION_UP submits, so the down/up pair fires once, while
		    // the down event is still reported as consumed.
		    if (actionId == EditorInfo.IME_ACTION_SEND ||
		        ev.getAction() == KeyEvent.ACTION_UP)
		    {
		    	if(com.fenneLin.util.StringUtils.isEmpty(detail.text))
				{
					if(detail.noteListener != null)
						detail.noteListener.onSubmit(detail.data, detail.text);
				}
				else
				{
					if(detail.noteListener != null)
						detail.noteListener.onSubmit(detail.data, detail.text);
				}
		    }
		    ret = true;
		}
		
		return ret;
	}
}
