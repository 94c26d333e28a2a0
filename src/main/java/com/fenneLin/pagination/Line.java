package com.fenneLin.pagination;

/**
 * One source line of a chapter before it is laid out: its text, style code (0 body text, 10 image,
 * 31-36 titles, 39/45 spacers, 43/44 store lines), flag (1 ends a chapter or paragraph block, 2 a
 * joined title) and the paragraph it belongs to.
 */
public final class Line {
	public String text;
	public byte style;
	public byte flag;
	public boolean incomplete;
	public boolean chapterEnd;
	public int para;
	public BookStoreInfo info;

	public Line(String text, byte style, boolean incomplete, int para) {
		this.text = text;
		this.style = style;
		this.incomplete = incomplete;
		this.para = para;
	}

	/** A chapter's closing line, counted in LineCounter. */
	public boolean isCounted() {
		return flag == 1;
	}
}
