/*
 * Speaks the reader's next page of text through the popup. When getPageText(true) returns null, it
 * closes the feedback dialog and shows an end-of-reading toast instead.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

final class SpeakNextPageRunnable implements Runnable
{
	final ReaderPopup owner;
	
	SpeakNextPageRunnable(ReaderPopup parent)
	{
		owner = parent;
	}

	@Override
	public void run()
	{
		String text = owner.reader.getPageText(true);
		if(text!=null)
		{
			owner.speakText(text);
		}
        else
        {
            TextReader.closeFeedbackDialog(owner.reader);
            Toast.makeText(owner.reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
        }
	}
}
