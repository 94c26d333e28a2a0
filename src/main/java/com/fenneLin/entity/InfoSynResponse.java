package com.fenneLin.entity;

/** The answer to a call to the sync server: which call, what it gave, and its error (null if none). */
public class InfoSynResponse {
	/**
	 * The id of the call this answers, so the answer can be matched to its sender.
	 */
	public int requestId;
	public Object resObj;
	public InforSynError error;
}
