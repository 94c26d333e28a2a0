/*
 * Callback for layout resets and for size changes given the new width and height.
 */
package com.fenneLin.views;

public interface OnLayoutListener {
	public void onReset();
	public void onSizeChanged(int w, int h);
}
