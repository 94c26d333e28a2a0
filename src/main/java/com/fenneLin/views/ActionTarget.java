package com.fenneLin.views;

/**
 * Where a link in an AlignedTextView leads. actionType 1 and 2 search for name (2 with the second
 * search mode); 0 opens the page given by id, bookstore, contentType and url.
 */
public final class ActionTarget {
	/**
	 * Final because the type decides which of the other fields count; those are filled in after
	 * construction.
	 */
	public final int actionType;
	public long id;
	public int bookstore;
	public int contentType;
	public String name;
	public String url;

	public ActionTarget(int actionType) {
		this.actionType = actionType;
	}
}
