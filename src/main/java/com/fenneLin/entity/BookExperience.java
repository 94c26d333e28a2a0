package com.fenneLin.entity;

/** The user's reading as the sync server sums it up: counts, time, and books by category. */
public class BookExperience {
	/** Books read, and books read to the end. */
	public int iBookReadedCount;
	public int iBookFinishCount;
	/** Days with reading, and hours read in all. */
	public int iBookReadDays;
	public int iBookReadHours;
	/** Time read in each hour of the day, 0 to 23. */
	public double[] iBookReadTime = new double[24];
	/** How many books of each category were read. */
	public CategoryCount[] iBookCategory;

	/**
	 * One category and the number of books read in it.
	 */
	public static class CategoryCount {
		public String iCategory;
		public int iCount;
	}
}
