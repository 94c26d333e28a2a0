// Stand-in for the feedback SDK's user store (com.umeng.fb.model.FeedbackUserStore): the user's id and details, kept in shared preferences.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public final class FeedbackUserStore
{
	private static FeedbackUserStore instance;

	private final SharedPreferences prefs;

	private FeedbackUserStore(Context context)
	{
		prefs = context.getApplicationContext().getSharedPreferences("umeng_feedback_user", Context.MODE_PRIVATE);
	}

	public static synchronized FeedbackUserStore getInstance(Context context)
	{
		if (instance == null)
			instance = new FeedbackUserStore(context);
		return instance;
	}

	/** The id the feedback server knows this install by; made once. */
	public synchronized String getUid()
	{
		String uid = prefs.getString("uid", null);
		if (uid == null)
		{
			uid = UUID.randomUUID().toString();
			prefs.edit().putString("uid", uid).apply();
		}
		return uid;
	}

	public synchronized UserInfo getUserInfo()
	{
		try
		{
			return new UserInfo(new JSONObject(prefs.getString("user_info", "{}")));
		}
		catch (JSONException e)
		{
			return new UserInfo(new JSONObject());
		}
	}

	public synchronized ContactInfo getContactInfo()
	{
		JSONObject contact = getUserInfo().getData().optJSONObject("contact");
		if (contact == null)
			return null;
		ContactInfo info = new ContactInfo();
		for (Iterator<String> keys = contact.keys(); keys.hasNext();)
		{
			String key = keys.next();
			info.getContact().put(key, contact.optString(key));
		}
		return info;
	}

	public synchronized void setContactInfo(ContactInfo info)
	{
		JSONObject data = getUserInfo().getData();
		try
		{
			JSONObject contact = new JSONObject();
			for (Map.Entry<String, String> entry : info.getContact().entrySet())
				contact.put(entry.getKey(), entry.getValue());
			data.put("contact", contact);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
		prefs.edit().putString("user_info", data.toString()).apply();
	}
}
