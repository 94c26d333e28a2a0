package com.fenneLin.baidutranslate;

/**
 * The reader's translation of selected words; it keeps nothing between look-ups, so closing the
 * reader has nothing to release.
 */
public final class TranslateUtils {
	/**
	 * Does nothing, so it may be called on every close of the reader.
	 */
	public static void destroy() {
	}
}
