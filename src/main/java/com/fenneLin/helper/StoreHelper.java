package com.fenneLin.helper;

/** What the online store assumes about a book that is opened from outside its own lists. */
public final class StoreHelper {

	/** The front page of the store, which the store's own lists mark as source 1. */
	public static final int SOURCE_FRONT_PAGE = 1;

	/** The source that a book opened from elsewhere (such as the book bar) counts as coming from. */
	public static int getDefaultSource(int from) {
		// from is not looked at; every outside entry counts as the front page.
		return SOURCE_FRONT_PAGE;
	}
}
