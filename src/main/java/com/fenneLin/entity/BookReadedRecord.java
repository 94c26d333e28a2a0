package com.fenneLin.entity;

/** One book in the reading history: its name and category, and when it was begun and finished (ms). */
public class BookReadedRecord {
	public String iBookName;
	public String iCategory;
	/**
	 * Start and finish use the same millisecond clock, so their difference is the reading time.
	 */
	public long iStartTime;
	/** 0 while the book is not finished. */
	public long iFinishTime;
}
