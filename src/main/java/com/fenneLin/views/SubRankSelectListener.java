/*
 * Receives the rank item the user picks in SubRankLayout.
 */
package com.fenneLin.views;

import com.fenneLin.bookstore.BookStoreSpecialItem;

public interface SubRankSelectListener {
	void onItemSelected(BookStoreSpecialItem item);
}
