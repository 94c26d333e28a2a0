// Stand-in for the Baidu OAuth SDK's stored session: the token that the sign-in page hands back, kept in the app's preferences.
package com.fenneLin.baiduoauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class BaiduSession {
	private final SharedPreferences prefs;

	BaiduSession(Context context) {
		prefs = context.getSharedPreferences("baidu_oauth_session", 0);
	}

	/** Keeps the token of a sign-in answer: access_token, refresh_token and expires_in (seconds). */
	public void readFromBundle(Bundle bundle) {
		String expires = bundle.getString("expires_in");
		prefs.edit().putString("access_token", bundle.getString("access_token"))
				.putString("refresh_token", bundle.getString("refresh_token"))
				.putLong("expires_at", System.currentTimeMillis() + 1000L * (expires == null || expires.isEmpty() ? 0 : Long.parseLong(expires)))
				.commit();
	}

	String getAccessToken() {
		return prefs.getString("access_token", "");
	}

	String getRefreshToken() {
		return prefs.getString("refresh_token", "");
	}

	/** Seconds left before the token expires. */
	long getExpiresIn() {
		return Math.max(0, (prefs.getLong("expires_at", 0) - System.currentTimeMillis()) / 1000);
	}

	boolean isValid() {
		return getAccessToken().length() > 0 && getExpiresIn() > 0;
	}

	void clear() {
		prefs.edit().clear().commit();
	}
}
