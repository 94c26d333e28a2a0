/*
 * Holds one store entry's style, title, cover and link, and a tag list that starts empty.
 */
package com.fenneLin.pagination;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;

import java.util.ArrayList;
import java.util.List;

public final class BookStoreInfo {
	public MBookStoreStyle style = null;
	public String title = null;
	public String cover = null;
	public String url = null;
	public List<String> tags = new ArrayList<String>();
}
