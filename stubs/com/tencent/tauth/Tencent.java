// Stand-in for the QQ SDK's entry point (com.tencent.tauth.Tencent): QQ is not installed, so each share reports an error to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent
{
	/** Error code given when QQ is not installed. */
	public static final int ERROR_NOT_INSTALLED = -6;
	/** Extra of a result intent that holds the JSON response. */
	public static final String EXTRA_RESPONSE = "key_response";

	private final String appId;

	private Tencent(String appId)
	{
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context)
	{
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener)
	{
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener)
	{
		notInstalled(listener);
	}

	/**
	 * Hands the result that QQ sent back to an activity to the listener: a cancelled result
	 * cancels, an intent with a JSON response completes, anything else is an error.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener)
	{
		if (listener == null)
			return false;
		if (resultCode == Activity.RESULT_CANCELED)
		{
			listener.onCancel();
			return true;
		}
		String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
		if (response == null)
		{
			listener.onError(new UiError(-1, "no response", null));
			return true;
		}
		try
		{
			listener.onComplete(new JSONObject(response));
		}
		catch (JSONException e)
		{
			listener.onError(new UiError(-4, "bad response", response));
		}
		return true;
	}

	private static void notInstalled(IUiListener listener)
	{
		if (listener != null)
			listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
	}
}
