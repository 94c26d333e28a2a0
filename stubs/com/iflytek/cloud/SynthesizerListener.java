// Stand-in for iFlytek's speaking callbacks (com.iflytek.cloud.SynthesizerListener, obfuscated l).
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener
{
	/** Speaking began. */
	void a();

	/** Speaking progress: percent of the text, and the begin and end of the part being spoken. */
	void a(int percent, int begin, int end);

	/** Audio buffering progress, with extra info. */
	void a(int percent, int begin, int end, String info);

	/** Speaking paused. */
	void b();

	/** Speaking resumed. */
	void c();

	/** Speaking finished: error is null, or holds why it stopped. */
	void a(SpeechError error);

	/** Another engine event. */
	void a(int eventType, Bundle extras);
}
