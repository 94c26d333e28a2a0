/*
 * Carries a result to the Handler; BatchDownloader passes the book id as owner and the chapter
 * count as count.
 */
package com.fenneLin.pagination;

public final class DownloadMessage {
	public Object payload;
	public int count;
	public Object owner;

	public DownloadMessage(Object owner, int count, Object payload) {
		this.owner = owner;
		this.count = count;
		this.payload = payload;
	}
}
