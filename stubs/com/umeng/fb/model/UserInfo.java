// Stand-in for the feedback SDK's user details (com.umeng.fb.model.UserInfo): what is sent to the feedback server about the user.
package com.umeng.fb.model;

import org.json.JSONObject;

public class UserInfo
{
	private final JSONObject data;

	UserInfo(JSONObject data)
	{
		this.data = data;
	}

	/** The user's details as JSON: {"contact":{kind:value,...}}. */
	public JSONObject getData()
	{
		return data;
	}
}
