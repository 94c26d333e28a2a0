package com.fenneLin.entity;

/** What went wrong in a call to the sync server: its error code and message. */
public class InforSynError {
	/**
	 * An errorCode equal to NO_ERROR means the call went through.
	 */
	public static final int NO_ERROR = 0;

	private final int errorCode;
	private final String message;

	public InforSynError(int errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		// For example, "0 null" when there is no message.
		return errorCode + " " + message;
	}
}
