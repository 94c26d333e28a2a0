/*
 * Receives the list position of the style item whose title was tapped.
 */
package com.fenneLin.activityComm;

public interface OnStyleItemSelectedListener {
	public abstract void onStyleSelected(int index);
}
