// Stand-in for the Weibo SDK's share API factory (obfuscated com.sina.weibo.sdk.api.a.n): the Weibo app is not installed, so nothing registers.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK
{
	/** Extras of a result intent: the error code and message. */
	public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
	public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

	private WeiboShareSDK()
	{
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey)
	{
		return new IWeiboShareAPI()
		{
			@Override
			public boolean registerApp()
			{
				// Registering needs the Weibo app.
				return false;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler)
			{
				if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE))
					return false;
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
				response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
				handler.onResponse(response);
				return true;
			}
		};
	}
}
