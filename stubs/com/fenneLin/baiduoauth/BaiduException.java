// Stand-in for the Baidu OAuth SDK's API error: an error answer of the Open API.
package com.fenneLin.baiduoauth;

public class BaiduException extends Exception {
	public BaiduException(String message) {
		super(message);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
