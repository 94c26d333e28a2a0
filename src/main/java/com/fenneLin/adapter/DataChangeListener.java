/*
 * Callbacks fired after the adapter's list content changes and after a drag ends.
 */
package com.fenneLin.adapter;

public interface DataChangeListener {
	public void onDataChanged();
	
	public void onDragEnd();
}
