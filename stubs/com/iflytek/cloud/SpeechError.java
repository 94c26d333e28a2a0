// Stand-in for iFlytek's speech error (com.iflytek.cloud.SpeechError, obfuscated d_2).
package com.iflytek.cloud;

public class SpeechError extends Exception
{
	/** The speech engine could not start. */
	public static final int ERROR_ENGINE_INIT_FAIL = 21002;
	/** The engine is busy or not ready to speak. */
	public static final int ERROR_ENGINE_BUSY = 21003;
	/** The engine could not speak the text. */
	public static final int ERROR_SPEAK_FAIL = 21004;
	/** What was asked needs iFlytek's cloud service, which the stand-in does not have. */
	public static final int ERROR_NOT_SUPPORTED = 20015;

	private final int code;

	public SpeechError(int code)
	{
		super("speech error " + code);
		this.code = code;
	}

	/** The error code; 0 is no error. */
	public int getErrorCode()
	{
		return code;
	}
}
