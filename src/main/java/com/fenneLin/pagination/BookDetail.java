/*
 * Holds a book's id, title, author, cover link, chapter count, update time and chapter entries.
 */
package com.fenneLin.pagination;

import java.util.ArrayList;
import java.util.List;

public final class BookDetail {
	public long bookId;
	public String title;
	public String author;
	public String coverUrl;
	public int chapterCount;
	public long updateTime;
	public List<BookRemark> chapterList = new ArrayList<BookRemark>();
}
