package com.fenneLin.json;

/**
 * Thrown when JSON text does not parse, or when a get form finds its value missing or of another
 * type. Unchecked: callers catch it where they handle bad data, and let it pass elsewhere.
 */
public class JsonException extends RuntimeException {

	public JsonException(String message) {
		super(message);
	}

	public JsonException(Throwable cause) {
		// The cause's message is kept so callers see the parser's reason directly.
		super(cause.getMessage(), cause);
	}
}
