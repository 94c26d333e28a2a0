// Stand-in for iFlytek's speaking callbacks (com.iflytek.cloud.SynthesizerListener, obfuscated l).
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener
{
	/** Speaking began. */
	void onSpeakBegin();

	/** Speaking progress: percent of the text, and the begin and end of the part being spoken. */
	void onSpeakProgress(int percent, int begin, int end);

	/** Audio buffering progress, with extra info. */
	void onBufferProgress(int percent, int begin, int end, String info);

	/** Speaking paused. */
	void onSpeakPaused();

	/** Speaking resumed. */
	void onSpeakResumed();

	/** Speaking finished: error is null, or holds why it stopped. */
	void onCompleted(SpeechError error);

	/** Another engine event. */
	void onEvent(int eventType, Bundle extras);
}
