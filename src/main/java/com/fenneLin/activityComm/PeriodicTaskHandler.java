/*
 * Minute timer: on any message it queues what 10 on reader.delayHandler 60000 ms ahead, then calls
 * TextReader.onReadTimerTick, ignoring msg contents.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

final class PeriodicTaskHandler extends Handler {
   final TextReader reader;

   PeriodicTaskHandler(TextReader reader) {
	   this.reader = reader;
   }

   @Override
   public final void handleMessage(Message msg)
   {
	  this.reader.delayHandler.sendEmptyMessageDelayed(10, 60000L);
	  TextReader.onReadTimerTick(this.reader);
   }
}
