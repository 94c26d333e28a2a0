// Stand-in for iFlytek's engine start callback (com.iflytek.cloud.InitListener, obfuscated a_2).
package com.iflytek.cloud;

public interface InitListener
{
	/** The engine started (0) or failed with an error code. */
	void onInit(int code);
}
