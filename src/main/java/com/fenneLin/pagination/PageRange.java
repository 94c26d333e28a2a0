package com.fenneLin.pagination;

/**
 * One screen page of the laid-out items: the first and last item on it, the spacing shared out
 * between its lines, the image item cut at its foot and the height of it shown, and its number
 * and the page count within its chapter (groupKey).
 */
public final class PageRange {
	public int startIndex;
	public int endIndex;
	public float gapSpacing;
	public int breakIndex = -1;
	public float extraWidth;
	public int groupKey;
	public int groupIndex;
	public int groupSize;
}
