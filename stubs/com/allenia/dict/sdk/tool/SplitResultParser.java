// Stand-in for the dictionary SDK's split answer reader (com.allenia.dict.sdk.tool.SplitResultParser): {"key","start","end","related_keys"}.
package com.allenia.dict.sdk.tool;

import org.json.JSONException;
import org.json.JSONObject;

final class SplitResultParser
{
	private SplitResultParser()
	{
	}

	/** The result, or null when the answer is not such JSON or names no word. */
	static AlleniaSplitResult parse(String json)
	{
		try
		{
			JSONObject object = new JSONObject(json);
			String key = object.optString("key", "");
			if (key.length() == 0)
				return null;
			AlleniaSplitResult result = new AlleniaSplitResult();
			result.key = key;
			result.start = object.optInt("start");
			result.end = object.optInt("end", result.start + key.length());
			result.relatedKeys = object.optString("related_keys", null);
			return result;
		}
		catch (JSONException e)
		{
			return null;
		}
	}
}
