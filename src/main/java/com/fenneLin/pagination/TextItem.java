package com.fenneLin.pagination;

import android.graphics.Bitmap;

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
	/** Set when the item starts its paragraph; top is where the view last drew it. */
	public boolean paragraphStart;
	public float top;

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

	public int length() {
		return length;
	}

	public boolean isTitle() {
		return PageLayout.isTitleStyle(style);
	}

	/** Spacer lines (39, 45) take room but draw nothing. */
	public boolean isPlaceholder() {
		return style == 39 || style == 45;
	}

	/** A flagged item closes its chapter. */
	public boolean isChapterEnd() {
		return flag == 1;
	}

	public boolean hasMarks() {
		return marks != null && !marks.isEmpty();
	}

	public CharPosition findMark(long remarkId) {
		if (marks != null)
			for (CharPosition mark : marks)
				if (mark.remarkId == remarkId)
					return mark;
		return null;
	}

	public boolean hasAnchors() {
		return info != null && !info.tags.isEmpty();
	}

	public String getImageTarget() {
		return isImage() && info != null ? info.url : null;
	}

	public String getLinkTarget() {
		return !isImage() && !isStoreItem() && info != null ? info.url : null;
	}

	/** The image of an image item, kept for the next page drawn. */
	public Bitmap getBitmap() {
		if (getImageTarget() == null)
			return null;
		Bitmap bitmap = PageLayout.bitmapCache.get(info.url);
		if (bitmap == null)
			bitmap = PageLayout.loadBitmap(info.url, width, height, width, height);
		if (bitmap != null)
			PageLayout.pendingBitmapCache.put(info.url, bitmap);
		return bitmap;
	}
}
