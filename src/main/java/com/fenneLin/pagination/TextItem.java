package com.fenneLin.pagination;

import java.util.List;

/**
 * One laid-out line of text (or an image or spacer) on a page: its text and char offset in the
 * loaded content, the x position of each char (plus the right edge), size, style code and the
 * remark marks drawn over it.
 */
public final class TextItem {
	public String text;
	public int offset;
	public int length;
	public boolean paragraphEnd;
	public byte style;
	public BookStoreInfo info;
	public int para;
	public float[] positions;
	public float left;
	public float width;
	public float height;
	public byte flag;
	public int trailingBlanks;
	public int firstIndex;
	public boolean lineEnd;
	public boolean alternate;
	public List<CharPosition> marks;

	public TextItem(String text, int offset, int length, boolean paragraphEnd, byte style, BookStoreInfo info, int para) {
		this.text = text;
		this.offset = offset;
		this.length = length;
		this.paragraphEnd = paragraphEnd;
		this.style = style;
		this.info = info;
		this.para = para;
	}

	public int visibleLength() {
		return length;
	}

	public boolean isImage() {
		return style == 10;
	}

	public boolean isStoreItem() {
		return PageLayout.isStoreStyle(style);
	}
}
