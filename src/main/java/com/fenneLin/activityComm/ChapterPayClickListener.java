/*
 * Button handler for reader.dialog2, which it always dismisses first. With isPayDialog set, it
 * loads batch chapters when onlineType is 1. Otherwise it adds the book to the shelf if cacheValid
 * is set, or loads cache chapters if not, and useCoupon reaches only the two load calls. Without
 * isPayDialog it hides the toolbar.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ChapterPayClickListener implements View.OnClickListener {
   final TextReader reader;
   private final boolean isPayDialog;
   private final boolean useCoupon;
   ChapterPayClickListener(TextReader reader, boolean isPayDialog, boolean useCoupon) {
	   this.reader = reader;
	   this.isPayDialog = isPayDialog;
	   this.useCoupon = useCoupon;
   }
  @Override
  public final void onClick(View v)
  {
	 reader.dialog2.dismiss();
	  if (this.isPayDialog== true) {
		  if (reader.onlineType == 1) {
			  reader.loadBatchChapter(useCoupon);
		  } else { 
			  if (reader.cacheValid){
				  reader.addBookToShelf();
			  } else {
				  reader.loadCacheChapter(useCoupon);
			  }
		  }
	  } else {
		  TextReader.hideToolbar(this.reader);
	 }
  }
}
