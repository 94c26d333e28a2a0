// Stand-in for iFlytek's speech service entry (com.iflytek.cloud.SpeechUtility, obfuscated j): the speech engine is Android's TextToSpeech.
package com.iflytek.cloud;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.iflytek.cloud.param.ParamStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Set;

public final class SpeechUtility
{
	private static SpeechUtility utility;

	private final Context context;

	private SpeechUtility(Context context)
	{
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Creates the utility once per process from "appid=...,engine_mode=..." parameters. */
	public static synchronized SpeechUtility createUtility(Context context, String params)
	{
		if (utility == null)
		{
			utility = new SpeechUtility(context);
			SpeechManager.init(new ParamStore(params));
		}
		return utility;
	}

	/** The utility, or null before createUtility. */
	public static synchronized SpeechUtility getUtility()
	{
		return utility;
	}

	/** Whether a speech engine is installed: an Android text-to-speech service. */
	public boolean checkServiceInstalled()
	{
		Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
		return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
	}

	/** Opens the engine's settings (Android's text-to-speech settings); false when there are none. */
	public boolean openEngineSettings(String component)
	{
		try
		{
			Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}

	/** Where the engine's installer is downloaded from: the system property iflytek.component.url. */
	public String getComponentUrl()
	{
		return System.getProperty("iflytek.component.url", "");
	}

	/**
	 * The engine's local resources of a kind, as JSON: for "tts",
	 * {"ret":0,"result":{"tts":[{"name","nickname","sex","language"}...]}} from the voices of the
	 * synthesizer that has started; ret is an error code when there is none.
	 */
	public String getLocalResources(String kind)
	{
		JSONObject reply = new JSONObject();
		try
		{
			SpeechSynthesizer synthesizer = SpeechSynthesizer.getCurrent();
			Set<Voice> voices = synthesizer == null ? null : synthesizer.voices();
			if (!"tts".equals(kind) || voices == null)
			{
				reply.put("ret", SpeechError.ERROR_ENGINE_BUSY);
				return reply.toString();
			}
			JSONArray list = new JSONArray();
			for (Voice voice : voices)
			{
				Locale locale = voice.getLocale();
				JSONObject item = new JSONObject();
				item.put("name", voice.getName());
				item.put("nickname", voice.getName());
				item.put("sex", "");
				item.put("language", (locale.getLanguage() + "_" + locale.getCountry()).toLowerCase(Locale.US));
				list.put(item);
			}
			reply.put("ret", 0);
			reply.put("result", new JSONObject().put("tts", list));
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
		return reply.toString();
	}
}
