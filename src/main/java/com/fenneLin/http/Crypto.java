package com.fenneLin.http;

import java.util.Base64;

/** The chapter cipher's key, which the server sends Base64-encoded as "encryptKey". */
public final class Crypto {

	/** The key's bytes; an empty array when there is no key or it is not Base64. */
	public static byte[] decodeKey(String key) {
		if (key == null)
			return new byte[0];
		try {
			// trim drops surrounding whitespace, such as a trailing newline, which the basic
			// decoder rejects.
			return Base64.getDecoder().decode(key.trim());
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
