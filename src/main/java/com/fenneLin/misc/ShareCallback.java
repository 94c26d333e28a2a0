package com.fenneLin.misc;

/**
 * Told the outcome of a third-party sign-in: flag 0 with {code, state} from WeChat, flag 1 with
 * the token bundle from Weibo.
 */
public interface ShareCallback {
	/**
	 * param is a String[] {code, state} when flag is 0 and a Bundle when it is 1.
	 */
	void onShareResult(Object param, int flag);
}
