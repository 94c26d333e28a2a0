/*
 * Mutable paging offset that starts at 0 and is tied to its manager.
 */
package com.fenneLin.comment;

public final class OffsetHolder {
	final CommentRequestManager owner;
	public int offset;
	public OffsetHolder(CommentRequestManager manager) {
		owner = manager;
		offset = 0;
	}
}
