// Stand-in for the dictionary SDK's download link (com.allenia.dict.sdk.tool.ApkUrlBuilder): the dictionary app's download address on the dictionary server.
package com.allenia.dict.sdk.tool;

import android.content.Context;
import android.net.Uri;

import com.allenia.dict.sdk.view.AlleniaPopActivity;

final class ApkUrlBuilder
{
	private ApkUrlBuilder()
	{
	}

	static String build(Context context, String appId, String appSecret, String deviceId, String subId)
	{
		Uri.Builder uri = Uri.parse(AlleniaPopActivity.baseUrl()).buildUpon().appendPath("download")
				.appendQueryParameter("appid", appId)
				.appendQueryParameter("deviceid", deviceId)
				.appendQueryParameter("sign", SplitRequestBuilder.sign(appId, appSecret, deviceId));
		if (subId != null)
			uri.appendQueryParameter("subid", subId);
		return uri.build().toString();
	}
}
