/*
 * Restarts speech from a segment. It sets the popup's pending and leftover offsets to the
 * segment's position within the page, then speaks the page text, or ends reading when none is
 * left.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

final class SpeakPageRunnable implements Runnable
{
	final ReaderPopup owner;
	private final TtsSegment segment;
	
	SpeakPageRunnable(ReaderPopup parent, TtsSegment ttsseg)
	{
		owner = parent;
		segment = ttsseg;
	}

	@Override
	public void run()
	{
		int byteposition = owner.reader.bookView.getCharPositionInPage(segment.offset);
		// Only the low 16 bits are kept; for example, 0x00030012 becomes 0x12, which is 18.
		owner.leftoverOffset = owner.pendingOffset = byteposition&0x0000FFFF;
		String text = owner.reader.getPageText(true);
        if (text != null)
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
