package com.fenneLin.http;

import java.net.URLDecoder;

/** Decodes url-encoded text (%XX and '+'); text that does not decode is answered as it is. */
public final class UrlCodec {

	public static String decode(String text, String charset) {
		if (text == null)
			return null;
		try {
			// An unknown charset or a malformed %-escape lands in the catch.
			return URLDecoder.decode(text, charset);
		} catch (Exception e) {
			return text;
		}
	}
}
