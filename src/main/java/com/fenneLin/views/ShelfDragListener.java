package com.fenneLin.views;

/**
 * What a shelf grid reports while a book is dragged: the hint zone highlighted or not, a drop on
 * the hint (open the book's detail) and a drop on the top zone.
 */
public interface ShelfDragListener {
	void onDragHint(boolean highlight);

	/**
	 * index is the position the drag started from.
	 */
	void onOpenDetail(int index);

	void onItemClick(int index);
}
