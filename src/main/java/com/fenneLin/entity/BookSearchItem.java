package com.fenneLin.entity;

/** A shelf book as the shelf search lists it: with the spellings of its name and its index letter. */
public class BookSearchItem extends BookShelfItem {
	/**
	 * The two spellings of iName that the search matches against.
	 */
	public String iFullSpelling;
	public String iSimpleSpelling;
	/** The initial letter, on the first item of each letter. */
	public String iAlpha;
	/** Whether the name starts with a Latin letter. */
	public boolean isABC;
}
