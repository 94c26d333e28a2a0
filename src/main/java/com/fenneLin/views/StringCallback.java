/*
 * Callback that receives a string result.
 */
package com.fenneLin.views;

public interface StringCallback {
	public void onResult(String content);
}
