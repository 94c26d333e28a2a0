package com.fenneLin.views;

/**
 * What the shelf's list reports: a book dropped on the top zone, and a long press on a row.
 */
public interface ShelfActionListener {
	/**
	 * index is the list position of a row released above the list.
	 */
	void onItemClick(int index);

	/**
	 * Called before any drag of the row starts.
	 */
	void onItemLongClick(int index);
}
