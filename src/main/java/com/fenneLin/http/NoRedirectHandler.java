/*
 * Answers Apache HttpClient's RedirectHandler callbacks with fixed values, so the client never
 * sends a follow-up request for a redirect response.
 */
package com.fenneLin.http;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

// 禁止自动重定向，下载时自行处理Location
final class NoRedirectHandler implements RedirectHandler {
	final HttpManager manager;
	
	NoRedirectHandler(HttpManager manager) {
		this.manager = manager;
	}
	public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
		return null;
	}
	/**
	 * Returning false hands every 3xx response back to the caller unchanged.
	 */
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return false;
	}
}
