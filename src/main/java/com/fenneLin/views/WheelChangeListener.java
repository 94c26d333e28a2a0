package com.fenneLin.views;

/**
 * Told when a WheelView's scroll comes to rest.
 */
public interface WheelChangeListener {
	void onScrollEnd();
}
