/*
 * Callback for a changed range that takes the new maximum first and the new minimum second.
 */
package com.fenneLin.views;

public interface OnRangeChangeListener {
	public void onRangeChanged(int newMax, int newMin);
}
