/*
 * Book an ad request was made for; it travels as the request's held object.
 */
package com.fenneLin.ad;

public final class AdQuery {
	public int origin;
	public long bookId;
	public String bookName;
	public String author;
}
