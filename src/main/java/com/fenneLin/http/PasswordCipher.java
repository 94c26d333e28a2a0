package com.fenneLin.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Keeps a saved password out of plain sight in the settings: AES, written as Base64 text. */
public final class PasswordCipher {

	private static SecretKeySpec key() throws Exception {
		// The key is the first 16 bytes of a digest of a fixed string, so it is the same on every
		// install and run. Text saved once therefore decrypts later.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("com.free.xsw.reader".getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	public static String encrypt(String password) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key());
			return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			// Any failure comes out as IllegalStateException, including a null password.
			throw new IllegalStateException(e);
		}
	}

	/** The password's UTF-8 bytes; empty when the text is not what encrypt wrote. */
	public static byte[] decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key());
			return cipher.doFinal(Base64.getDecoder().decode(text));
		} catch (Exception e) {
			// Null text, bad Base64 and bad padding all end here.
			return new byte[0];
		}
	}
}
