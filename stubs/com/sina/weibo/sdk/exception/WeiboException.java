// Stand-in for the Weibo SDK's error (obfuscated com.sina.weibo.sdk.b.c_2).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException
{
	public WeiboException(String message)
	{
		super(message);
	}
}
