// Stand-in for the Baidu OAuth SDK's API request callback.
package com.fenneLin.baiduoauth;

import java.io.IOException;

public interface BaiduOauthListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onBaiduException(BaiduException e);
}
