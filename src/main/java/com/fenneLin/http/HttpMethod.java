package com.fenneLin.http;

public enum HttpMethod {
	METHOD_GET(0),
	METHOD_POST(1);

	private final int code;

    private HttpMethod(final int code) {
        this.code = code;
    }
}
