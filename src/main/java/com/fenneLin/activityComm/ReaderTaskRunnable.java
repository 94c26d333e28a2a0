/*
 * Deferred task whose run shows the progress panel via setProgressPanelVisible(true).
 */
package com.fenneLin.activityComm;

final class ReaderTaskRunnable implements Runnable {
   final TextReader reader;

   ReaderTaskRunnable(TextReader reader) {
	   this.reader = reader;
   }

   @Override
   public final void run()
   {
	   this.reader.setProgressPanelVisible(true);
   }
}
