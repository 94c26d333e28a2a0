// Stand-in for the Baidu OAuth SDK's authorization error.
package com.fenneLin.baiduoauth;

public class BaiduAuthError extends Throwable {
	public BaiduAuthError(String message) {
		super(message);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
