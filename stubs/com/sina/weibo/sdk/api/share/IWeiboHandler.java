// Stand-in for the Weibo SDK's share callbacks (obfuscated com.sina.weibo.sdk.api.a.g is its Response).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler
{
	interface Response
	{
		void onResponse(BaseResponse response);
	}
}
