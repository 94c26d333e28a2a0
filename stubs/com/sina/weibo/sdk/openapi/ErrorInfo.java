// Stand-in for the Weibo SDK's error answer (obfuscated com.sina.weibo.sdk.c.c_2): reads {"error":..,"error_code":..,"request":..}.
package com.sina.weibo.sdk.openapi;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo
{
	public String error;
	public String errorCode;
	public String request;

	public static ErrorInfo parse(String json)
	{
		ErrorInfo info = new ErrorInfo();
		if (json == null)
			return info;
		try
		{
			JSONObject object = new JSONObject(json);
			info.error = object.optString("error");
			info.errorCode = object.optString("error_code");
			info.request = object.optString("request");
		}
		catch (JSONException e)
		{
			info.error = json;
		}
		return info;
	}
}
