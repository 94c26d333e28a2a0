package com.fenneLin.views;

/**
 * Told when a collapsed attachment panel is expanded.
 */
public interface ExpandListener {
	void onExpand();
}
