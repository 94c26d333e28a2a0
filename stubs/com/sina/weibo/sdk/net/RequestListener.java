// Stand-in for the Weibo SDK's request callback (obfuscated com.sina.weibo.sdk.net.g).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener
{
	/** The server's answer (JSON). */
	void onComplete(String response);

	/** The request failed; the message holds the server's error answer when there is one. */
	void onWeiboException(WeiboException e);
}
