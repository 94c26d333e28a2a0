package com.fenneLin.views;

/**
 * Told the scroll position of an OverScrollView while it is not dragged past an edge.
 */
public interface OverScrollListener {
	/**
	 * This is not called while the content is dragged past an edge. OverScrollDragListener gets
	 * those offsets instead.
	 */
	void onScroll(int scrollY);
}
