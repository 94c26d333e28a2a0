/*
 * Holds a slice of chapter entries with its count and start and end indices.
 */
package com.fenneLin.pagination;

import java.util.List;

public final class ChapterRange {
	public List<BookRemark> chapters;

	public int count;

	public int startIndex;
	public int endIndex;
}
