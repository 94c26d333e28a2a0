package com.fenneLin.pagination;

/**
 * Decoded bounds of an image in the text.
 */
public final class ImageSize {
	public float width;
	public float height;
}
