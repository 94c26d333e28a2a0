/*
 * Runs on the UI thread after an iFlytek segment finishes, and moves speech on using the popup's
 * state, segments and segmentIndex. Segments before the last are spoken directly. The last one is
 * spoken only if terminated; otherwise reading restarts from its page position. Past the end, the
 * next page's text is spoken.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.util.DebugLog;

final class TtsCompletedRunnable implements Runnable
{
	final TtsSpeechListener owner;
	
	TtsCompletedRunnable(TtsSpeechListener listner)
	{
		owner = listner;
	}

	@Override
	public void run()
	{
		// State is checked again because it may change between the completion callback and this
		// posted run.
		if(owner.owner.state==4)
		{
			DebugLog.logWithCaller((new StringBuilder(">>>>>>>>>onCompleted run() iTtsLastIndex = ")).append(owner.owner.segmentIndex).toString());
        	int segcount = owner.owner.segments.size();
        	if(segcount>0)
        	{
        		owner.owner.segmentIndex++;
        		// With no segments, nothing happens. Example with 3 segments: after index 0
        		// finishes, index 1 is spoken directly. Index 2, the last, goes through the
        		// terminated check. Once index 2 finishes, segmentIndex equals segcount and the
        		// next page is fetched.
        		if(owner.owner.segmentIndex<segcount-1)
        		{
                	TtsSegment segment = owner.owner.segments.get(owner.owner.segmentIndex);
                	owner.owner.reader.setReadPosition(segment.offset, segment.end);
                	owner.owner.speakWithXunfei(false);
                }
        		else if(owner.owner.segmentIndex == segcount-1)
        		{
        			TtsSegment segment = owner.owner.segments.get(owner.owner.segmentIndex);
        			if(segment.terminated)
        			{
        				owner.owner.reader.setReadPosition(segment.offset, segment.end);
        				owner.owner.speakWithXunfei(false);
        			}
        			else
        			{
        				// An unterminated last segment is not spoken on its own. Its page position
        				// becomes the pending offset, and getPageText(true) supplies the text from
        				// there.
        				owner.owner.leftoverOffset = owner.owner.pendingOffset = owner.owner.reader.bookView.getCharPositionInPage(segment.offset) & 0x0000FFFF;
        				String newtxt = owner.owner.reader.getPageText(true);
                        if (newtxt != null)
                        {
                        	owner.owner.speakText(newtxt);
                        }
                        else
                        {
                        	TextReader.closeFeedbackDialog(owner.owner.reader);
                            Toast.makeText(owner.owner.reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
                        }
        			}
        		}
        		else if(owner.owner.segmentIndex == segcount)
        		{
        			// Reached only after a terminated last segment has been spoken in full.
        			String newtxt = owner.owner.reader.getPageText(true);
                    if (newtxt != null)
                    {
                    	owner.owner.speakText(newtxt);
                    }
                    else
                    {
                    	TextReader.closeFeedbackDialog(owner.owner.reader);
                        Toast.makeText(owner.owner.reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
                    }
        		}
        	}
		}
    }
}
