// Stand-in for the dictionary SDK's split request (com.allenia.dict.sdk.tool.SplitRequestBuilder): the app's id, device and sub id, signed with the secret.
package com.allenia.dict.sdk.tool;

import android.content.ContentValues;

final class SplitRequestBuilder
{
	private SplitRequestBuilder()
	{
	}

	/** Null when the app id or secret is missing; the secret itself is not sent. */
	static ContentValues build(String appId, String appSecret, String deviceId, String subId)
	{
		if (StringUtil.isEmpty(appId) || StringUtil.isEmpty(appSecret))
			return null;
		ContentValues values = new ContentValues();
		values.put("allenia_sdk_id", appId);
		values.put("allenia_sdk_deviceId", deviceId);
		values.put("allenia_sdk_sub_id", subId);
		values.put("allenia_sdk_sign", sign(appId, appSecret, deviceId));
		return values;
	}

	static String sign(String appId, String appSecret, String deviceId)
	{
		return Md5Util.md5(appId + deviceId + appSecret);
	}
}
