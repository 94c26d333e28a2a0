/*
 * Receives grid positions, -1 for confirm, or Integer.MAX_VALUE or Integer.MIN_VALUE from
 * SelectionBar.
 */
package com.fenneLin.activityComm;

public interface SelectionListener {
	public void onSelectionChanged(int position);
}
