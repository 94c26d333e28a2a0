package com.fenneLin.bookstore;

/** Where the next page of book lists (albums) starts. */
public final class AlbumOffsets {
	/**
	 * Starts at 0; static, so every album list in the app shares this one position.
	 */
	public static int offset = 0;
}
