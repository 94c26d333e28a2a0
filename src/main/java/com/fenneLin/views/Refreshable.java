package com.fenneLin.views;

/**
 * A view that redraws itself in the current day or night colours on request.
 */
public interface Refreshable {
	/**
	 * Implementations pick their colours from the current mode, since no argument says which mode
	 * it is.
	 */
	void refreshNightMode();
}
