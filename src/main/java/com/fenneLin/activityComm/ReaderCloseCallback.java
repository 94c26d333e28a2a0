/*
 * Button callback that closes the reader. Choice -1 first copies currentFlag into fullScreenFlag,
 * and TextReader.isFeatureEnabled is called with its result unused. MainSlidingActivity is started
 * only when getInstance returns null, and the reader finishes in every case.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.dialog.ButtonClickListener;

final class ReaderCloseCallback implements ButtonClickListener {
   final TextReader reader;
   ReaderCloseCallback(TextReader reader) {
	   this.reader = reader;
   }
   @Override
   public final void onSelected(int which)
   {
     if (which == -1) 
     {	 
    	 this.reader.fullScreenFlag = this.reader.currentFlag;
     }
	  TextReader.isFeatureEnabled();
     if(MainSlidingActivity.getInstance() == null) {
        this.reader.startActivity(new Intent(this.reader, MainSlidingActivity.class));
     }
     this.reader.finish();
   }
}
