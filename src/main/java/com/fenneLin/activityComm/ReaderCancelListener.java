/*
 * Dialog cancel listener holding a TextReader; onCancel has an empty body, so cancelling triggers
 * no reader action here.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class ReaderCancelListener implements android.content.DialogInterface.OnCancelListener
{
   final TextReader reader;
   ReaderCancelListener(TextReader reader)
   {
	   this.reader = reader;
   }

@Override
public final void onCancel(DialogInterface dialog)
 {
 }
}
