/*
 * Click handler for the bookmark-note input dialog. It reads the EditText and turns any value that
 * StringUtils.isEmpty rejects into an empty string. It then stores the value as the name of the
 * held bookmark id, advances the page state and dismisses reader.mInputDialog.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import com.fenneLin.util.StringUtils;

final class BookmarkNoteClickListener implements View.OnClickListener
{
   final TextReader reader;
   private final EditText noteInput;
   private final long bookmarkId;
   BookmarkNoteClickListener(TextReader reader, EditText noteInput,
			long bookmarkId) {
	   this.reader = reader;
	   this.noteInput = noteInput;
	   this.bookmarkId = bookmarkId;
   }
  
  @Override
  public final void onClick(View v)
  {
  String value = this.noteInput.getText().toString();
  if (StringUtils.isEmpty(value)) {
     value = "";
  }
  reader.bookView.setBookmarkName(this.bookmarkId, value);
  reader.bookView.advancePageState();
  reader.mInputDialog.dismiss();
  }
}
