package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.dialog.AnimatedDialog;

/**
 * Closes the share sheet of a selected excerpt, then shares it to the target at the tapped
 * position.
 */
final class ChapterMenuItemClickListener implements AdapterView.OnItemClickListener {
   final TextReader reader;
   private final AnimatedDialog popup;
   ChapterMenuItemClickListener(TextReader reader, AnimatedDialog popup) {
	   this.reader = reader;
	   this.popup = popup;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int pos, long id)
   {
	   this.popup.dismiss();
      TextReader.shareExcerpt(reader, pos);
   }
}
