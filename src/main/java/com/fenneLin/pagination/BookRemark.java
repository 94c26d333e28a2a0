package com.fenneLin.pagination;

/**
 * A note or highlight on the book's text, as the BookRemarks table keeps it: where it begins and
 * ends (block or chapter position and the offset in it), the page it was made on, the text it
 * covers, the note and its colour. start and end are its char offsets in the laid-out content.
 */
public final class BookRemark {
	public long id;
	public long bookId;
	public double percent;
	public int beginPos;
	public int beginOffset;
	public int endPos;
	public int endOffset;
	public String content;
	public String comment;
	public String chapter;
	public int color;
	public long layoutParam;
	public int pageBeginPos;
	public int pageBeginOffset;
	public String createTime;
	public String updateTime;
	/**
	 * start and end index the laid-out content, unlike the begin and end positions, so they hold
	 * only for the current layout.
	 */
	public int start;
	public int end;
	public boolean selected;
}
