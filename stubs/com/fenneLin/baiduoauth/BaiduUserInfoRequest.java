// Stand-in for the Baidu OAuth SDK's asynchronous user info request: calls the Open API on a worker thread and reports to the listener.
package com.fenneLin.baiduoauth;

import java.io.IOException;

public class BaiduUserInfoRequest {
	private final Baidu client;

	public BaiduUserInfoRequest(Baidu client) {
		this.client = client;
	}

	public void request(final String url, final String method, final BaiduOauthListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(client.request(url, null, method));
				} catch (IOException e) {
					listener.onIOException(e);
				} catch (BaiduException e) {
					listener.onBaiduException(e);
				}
			}
		}.start();
	}
}
