/*
 * Finishes the registration activity with RESULT_OK, returning mobile and password under the two
 * default_intent_key extras; it is posted to the WebView, so it runs on the UI thread after the
 * URL callback returns.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;

final class RegisterResultRunnable implements Runnable {
	final RegisterWebViewClient outer;
	private final String mobile;
	private final String password;
	RegisterResultRunnable(RegisterWebViewClient outer,final String mobile, final String password) {
		this.outer = outer;
		this.mobile = mobile;
		this.password = password;
	}
	public final void run() {
		Intent intent = new Intent();
		intent.putExtra("default_intent_key", mobile);
		intent.putExtra("default_intent_key2", password);
		outer.register.setResult(Activity.RESULT_OK,intent);
		outer.register.finish();
	}
}
