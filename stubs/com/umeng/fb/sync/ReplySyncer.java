// Stand-in for the feedback SDK's user sync (com.umeng.fb.sync.ReplySyncer): sends the user's details to the feedback server (blocking).
package com.umeng.fb.sync;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.FeedbackUserStore;
import com.umeng.fb.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class ReplySyncer
{
	private final Context context;

	public ReplySyncer(Context context)
	{
		this.context = context.getApplicationContext();
	}

	/** POST /feedback/user {"appkey","uid","user":{...}}; true when the server took it. */
	public boolean sync(JSONObject userData)
	{
		try
		{
			JSONObject body = new JSONObject().put("appkey", AppUtils.getAppKey(context))
					.put("uid", FeedbackUserStore.getInstance(context).getUid()).put("user", userData);
			FeedbackServer.post("/feedback/user", body.toString());
			return true;
		}
		catch (IOException | JSONException e)
		{
			Log.w("ReplySyncer", "user sync failed: " + e);
			return false;
		}
	}
}
