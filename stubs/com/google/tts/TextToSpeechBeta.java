// Stand-in for the TTS Extended library's engine (com.google.tts.TextToSpeechBeta): hands the speaking on to Android's TextToSpeech.
package com.google.tts;

import android.content.Context;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class TextToSpeechBeta
{
	/** The engine has started (status is TextToSpeech.SUCCESS) or failed; version is the library's. */
	public interface OnInitListener
	{
		void onInit(int status, int version);
	}

	public interface OnUtteranceCompletedListener
	{
		void onUtteranceCompleted(String utteranceId);
	}

	/** The library version given to onInit. */
	private static final int VERSION = 1;

	private final Context context;
	private final TextToSpeech tts;

	public TextToSpeechBeta(Context context, final OnInitListener listener)
	{
		this.context = context;
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener()
		{
			@Override
			public void onInit(int status)
			{
				if (listener != null)
					listener.onInit(status, VERSION);
			}
		});
	}

	/** Speaks the text; params may carry TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID and the stream. */
	public int speak(String text, int queueMode, HashMap<String, String> params)
	{
		return tts.speak(text, queueMode, params);
	}

	public int stop()
	{
		return tts.stop();
	}

	public void shutdown()
	{
		tts.shutdown();
	}

	public int setSpeechRate(float rate)
	{
		return tts.setSpeechRate(rate);
	}

	public int setLanguage(Locale locale)
	{
		return tts.setLanguage(locale);
	}

	public int setOnUtteranceCompletedListener(final OnUtteranceCompletedListener listener)
	{
		return tts.setOnUtteranceCompletedListener(listener == null ? null : new TextToSpeech.OnUtteranceCompletedListener()
		{
			@Override
			public void onUtteranceCompleted(String utteranceId)
			{
				listener.onUtteranceCompleted(utteranceId);
			}
		});
	}

	/** Whether the system's speech settings override the app's (Android's "tts_use_defaults"). */
	public boolean areDefaultsEnforcedExtended()
	{
		return Settings.Secure.getInt(context.getContentResolver(), "tts_use_defaults", 0) == 1;
	}
}
