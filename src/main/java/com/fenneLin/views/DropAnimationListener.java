package com.fenneLin.views;

/**
 * Told when a drop animation has finished.
 */
public interface DropAnimationListener {
	/**
	 * Takes no arguments, so one listener cannot tell two drops apart.
	 */
	void onAnimationEnd();
}
