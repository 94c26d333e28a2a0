package com.fenneLin.image;

import org.apache.http.impl.client.DefaultRedirectHandler;

/**
 * Follows the redirects of image downloads, as the HTTP client's default handler does.
 */
final class ImageRedirectHandler extends DefaultRedirectHandler {
	final ImageCache cache;

	ImageRedirectHandler(ImageCache cache) {
		this.cache = cache;
	}
}
