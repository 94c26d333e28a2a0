/*
 * Receives iFlytek synthesizer callbacks for the reader popup. Begin, pause and resume only log,
 * and progress and event callbacks are ignored. Completion hands off to TtsCompletedRunnable on
 * the reader's UI handler.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.util.DebugLog;

final class TtsSpeechListener implements com.iflytek.cloud.SynthesizerListener
{
	final ReaderPopup owner;
	
	TtsSpeechListener(ReaderPopup parent)
	{
		owner = parent;
	}

	@Override
	public void onSpeakProgress(int all, int current, int percent)
	{
	}

	@Override
	public void onCompleted(com.iflytek.cloud.SpeechError error)
	{
        // A completion with an error, or one arriving while state is not 4, posts nothing, so no
        // further segment is spoken from here.
        if(owner.state==4 && (error==null || error.getErrorCode()==0) )
        {
        	owner.reader.uiHandler.post(new TtsCompletedRunnable(this));
        }
	}

	@Override
	public void onSpeakBegin()
	{
        DebugLog.logWithCaller(">>>>onSpeakBegin");
	}

	@Override
	public void onBufferProgress(int all, int current, int percent, String text)
	{
	}

	@Override
	public void onSpeakPaused()
    {
        DebugLog.logWithCaller(">>>>pause");
    }

    @Override
    public void onSpeakResumed()
    {
        DebugLog.logWithCaller(">>>>resume");
    }

	@Override
	public void onEvent(int eventType, Bundle extras)
	{
	}
}
