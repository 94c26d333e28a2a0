package com.fenneLin.views;

/**
 * Told when a page becomes visible again.
 */
public interface VisibilityListener {
	void onVisibilityChanged();
}
