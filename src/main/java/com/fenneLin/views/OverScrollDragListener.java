package com.fenneLin.views;

/**
 * Told how far an OverScrollView's content is dragged past its edge (negative above the top).
 */
public interface OverScrollDragListener {
	void onOverScroll(int offsetY);
}
