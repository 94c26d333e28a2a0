// Stand-in for iFlytek's speech module type (com.iflytek.speech.ISpeechModule).
package com.iflytek.speech;

public interface ISpeechModule
{
	boolean isAvailable();
}
