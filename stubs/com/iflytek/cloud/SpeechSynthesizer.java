// Stand-in for iFlytek's speech synthesizer (com.iflytek.cloud.SpeechSynthesizer, obfuscated g): hands the speaking on to Android's TextToSpeech.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.iflytek.cloud.engine.WorkerEngine;

import java.util.Set;

public final class SpeechSynthesizer extends WorkerEngine
{
	private static SpeechSynthesizer current;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final TextToSpeech tts;
	private volatile boolean ready;
	private SynthesizerListener listener;
	/** The text being spoken, and where in it the current utterance began and has reached. */
	private String text;
	private int utteranceStart;
	private volatile int reached;
	private boolean paused;
	private int utterances;

	private SpeechSynthesizer(Context context, final InitListener initListener)
	{
		super(context);
		tts = new TextToSpeech(this.context != null ? this.context : context, new TextToSpeech.OnInitListener()
		{
			@Override
			public void onInit(int status)
			{
				ready = status == TextToSpeech.SUCCESS;
				if (initListener != null)
					initListener.onInit(ready ? 0 : SpeechError.ERROR_ENGINE_INIT_FAIL);
			}
		});
		tts.setOnUtteranceProgressListener(new Progress());
	}

	/** Creates the synthesizer; the listener hears when the engine has started. */
	public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener)
	{
		current = new SpeechSynthesizer(context, listener);
		return current;
	}

	static synchronized SpeechSynthesizer getCurrent()
	{
		return current;
	}

	/** Sets a parameter; "speed" (0-100, 50 is normal) and "voice_name" change how it speaks. */
	public boolean setParameter(String key, String value)
	{
		boolean set = setParam(key, value);
		if ("speed".equals(key) && value != null)
		{
			try
			{
				tts.setSpeechRate(Math.max(1, Integer.parseInt(value)) / 50f);
			}
			catch (NumberFormatException e)
			{
				return false;
			}
		}
		else if ("voice_name".equals(key) && ready)
		{
			Set<Voice> voices = tts.getVoices();
			if (voices != null)
				for (Voice voice : voices)
					if (voice.getName().equals(value))
						tts.setVoice(voice);
		}
		return set;
	}

	/** Speaks the text from its start; gives 0, or an error code when the engine is not ready. */
	public int startSpeaking(String text, SynthesizerListener listener)
	{
		if (!ready)
			return SpeechError.ERROR_ENGINE_BUSY;
		tts.stop();
		this.listener = listener;
		this.text = text;
		paused = false;
		return speakFrom(0);
	}

	/** Stops speaking; the text is dropped. */
	public void stopSpeaking()
	{
		paused = false;
		text = null;
		tts.stop();
	}

	/** Resumes a paused text where it had reached. */
	public void resumeSpeaking()
	{
		if (!paused || text == null)
			return;
		paused = false;
		if (listener != null)
			listener.onSpeakResumed();
		speakFrom(reached);
	}

	/** Pauses: speaking stops and resumeSpeaking() goes on from where it had reached. */
	public void pauseSpeaking()
	{
		if (text == null || paused)
			return;
		paused = true;
		tts.stop();
		if (listener != null)
			listener.onSpeakPaused();
	}

	/** Releases the engine. */
	public boolean release()
	{
		text = null;
		tts.shutdown();
		synchronized (SpeechSynthesizer.class)
		{
			if (current == this)
				current = null;
		}
		return destroy();
	}

	/** The voices of the engine, once it has started; null before. */
	Set<Voice> voices()
	{
		return ready ? tts.getVoices() : null;
	}

	private int speakFrom(int offset)
	{
		utteranceStart = offset;
		reached = offset;
		String id = "xf" + (++utterances);
		int result = tts.speak(text.substring(offset), TextToSpeech.QUEUE_FLUSH, null, id);
		return result == TextToSpeech.SUCCESS ? 0 : SpeechError.ERROR_SPEAK_FAIL;
	}

	/** Android's progress, told to the listener on the main thread; only the newest utterance counts. */
	private final class Progress extends UtteranceProgressListener
	{
		private boolean isCurrent(String utteranceId)
		{
			return ("xf" + utterances).equals(utteranceId);
		}

		@Override
		public void onStart(final String utteranceId)
		{
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (isCurrent(utteranceId) && listener != null && utteranceStart == 0)
						listener.onSpeakBegin();
				}
			});
		}

		@Override
		public void onRangeStart(final String utteranceId, final int start, final int end, int frame)
		{
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (!isCurrent(utteranceId) || text == null)
						return;
					reached = utteranceStart + start;
					if (listener != null && text.length() > 0)
						listener.onSpeakProgress(reached * 100 / text.length(), reached, utteranceStart + end);
				}
			});
		}

		@Override
		public void onDone(final String utteranceId)
		{
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (isCurrent(utteranceId) && !paused && text != null)
					{
						text = null;
						if (listener != null)
							listener.onCompleted((SpeechError) null);
					}
				}
			});
		}

		@Override
		public void onError(final String utteranceId)
		{
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (isCurrent(utteranceId) && text != null)
					{
						text = null;
						if (listener != null)
							listener.onCompleted(new SpeechError(SpeechError.ERROR_SPEAK_FAIL));
					}
				}
			});
		}
	}
}
