package com.fenneLin.misc;

/**
 * Hears how a cloud backup step ended: 1 when it went through, 0 when it did not.
 */
public interface BackupCallback {
	/**
	 * Only downloads call this, at most once each; uploads report by toast alone.
	 */
	void onResult(int result);
}
