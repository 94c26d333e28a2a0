// Stand-in for the Baidu OAuth SDK's URL helper: a query string or a URL's parameters as a Bundle.
package com.fenneLin.baiduoauth;

import android.os.Bundle;

import java.net.URLDecoder;

public class UrlUtil {
	/** "a=1&b=x%20y" gives a Bundle with a="1" and b="x y"; a pair without "=" is left out. */
	public static Bundle decodeQuery(String query) {
		Bundle params = new Bundle();
		if (query == null)
			return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				try {
					params.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (Exception e) {
					params.putString(pair.substring(0, eq), pair.substring(eq + 1));
				}
		}
		return params;
	}

	/** The parameters of a URL: its query and its fragment. */
	public static Bundle parseUrl(String url) {
		int q = url.indexOf('?') < 0 ? url.indexOf('#') : url.indexOf('?');
		return decodeQuery(q < 0 ? "" : url.substring(q + 1).replace('#', '&').replace('?', '&'));
	}
}
