package com.fenneLin.baidupcs;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of one BaiduPCS request. The shared package carries values between the steps of a
 * chain of requests (a multi-file transfer, a share) until a listener takes them out.
 */
public class BaiduPCSResponse {
	/**
	 * Static and shared by every request, so chains running at once need different keys. An entry
	 * stays until someone removes it.
	 */
	private static final Map<String, Object> pubPackage = new HashMap<String, Object>();

	private int requestId;
	/**
	 * Set when the request succeeded. Handlers read the response object only then.
	 */
	private boolean done;
	private boolean isContinue;
	private String errorMessage;
	private String responseString;
	private Object responseObject;

	/**
	 * Every access goes through these synchronized methods, because the HashMap itself has no
	 * locking.
	 */
	public static synchronized void putResToPubPackage(String key, Object value) {
		pubPackage.put(key, value);
	}

	public static synchronized Object getResFromPubPackge(String key) {
		return pubPackage.get(key);
	}

	public static synchronized Object removeResFromPubPacakge(String key) {
		return pubPackage.remove(key);
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public Object getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(Object responseObject) {
		this.responseObject = responseObject;
	}
}
