package com.fenneLin.pagination;

/**
 * One hit of a search in the book: the chapter (block, or absolute position in a UMD book) and
 * the offset in it where its snippet starts, the snippet, where the key starts and ends inside the
 * snippet, how far into the book it lies (percent), and whether the snippet was cut at its start
 * or end.
 */
public class SearchResult {
	public int chapter;
	public int offset;
	public String content;
	public int start;
	public int end;
	public double percent;
	public boolean prefixed;
	public boolean suffixed;

	public SearchResult(int chapter, int offset, String content, int start, int end, double percent,
			boolean prefixed, boolean suffixed) {
		this.chapter = chapter;
		this.offset = offset;
		this.content = content;
		this.start = start;
		this.end = end;
		this.percent = percent;
		this.prefixed = prefixed;
		this.suffixed = suffixed;
	}
}
