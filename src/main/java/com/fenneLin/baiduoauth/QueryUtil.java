package com.fenneLin.baiduoauth;

import android.net.Uri;
import android.os.Bundle;

/**
 * Reads a URL's query ("a=1&b=x%20y") into a bundle of decoded strings.
 */
public final class QueryUtil {
	public static Bundle parseQuery(String query) {
		Bundle params = new Bundle();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
				}
			}
		}
		return params;
	}
}
