package com.fenneLin.views;

/**
 * Told when a tap asks the view's screen to close.
 */
public interface CloseListener {
	/**
	 * Takes no arguments; the listener decides what closing means.
	 */
	void close();
}
