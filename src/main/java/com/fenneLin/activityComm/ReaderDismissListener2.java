/*
 * On any dialog dismissal, hands the reader to TextReader.clearInputDialog, without checking which
 * dialog was dismissed.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class ReaderDismissListener2 implements android.content.DialogInterface.OnDismissListener
{
   final TextReader reader;
   ReaderDismissListener2(TextReader reader) {
	   this.reader = reader;
   }

   @Override
   public final void onDismiss(DialogInterface dialog)
   {
	   TextReader.clearInputDialog(this.reader);
   }
}
