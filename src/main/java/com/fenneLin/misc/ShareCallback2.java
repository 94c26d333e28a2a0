/*
 * Receives share outcomes forwarded by ShareManager2: a result code, success or failure.
 */
package com.fenneLin.misc;

public interface ShareCallback2 {
	void onResult(int result);
	void onSuccess();
	void onFailure();
}
