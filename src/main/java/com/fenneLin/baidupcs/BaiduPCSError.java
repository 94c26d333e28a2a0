package com.fenneLin.baidupcs;

import com.google.gson.annotations.Expose;

/**
 * The error answer of the PCS API, e.g. {"error_code":31061,"error_msg":"file already exists"}.
 */
public class BaiduPCSError {
	@Expose
	private int error_code;
	@Expose
	private String error_msg;

	/**
	 * Built here only to carry a message, so error_code stays 0.
	 */
	public BaiduPCSError(String errorMsg) {
		error_msg = errorMsg;
	}

	public int getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}
}
