// Stand-in for the Weibo SDK's share response (obfuscated com.sina.weibo.sdk.api.a.d_2).
package com.sina.weibo.sdk.api.share;

public class BaseResponse
{
	/** 0 shared, 1 cancelled, 2 failed. */
	public int errCode;
	public String errMsg;
}
