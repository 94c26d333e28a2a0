package com.fenneLin.pagination;

/**
 * A marked run of chars inside one laid-out item: start and end index (inclusive), the remark it
 * belongs to, its note and colour, and whether it reaches the remark's end.
 */
public final class CharPosition {
	public int start;
	/**
	 * end is inclusive, so a one-char mark has start equal to end.
	 */
	public int end;
	public long remarkId;
	public String note;
	public int color;
	public boolean complete;

	/** A mark with a note opens the note when tapped. */
	public boolean isClickable() {
		return note != null && note.length() > 0;
	}
}
