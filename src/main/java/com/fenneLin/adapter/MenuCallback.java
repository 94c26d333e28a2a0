/*
 * Callback that reports a chosen position to its listener.
 */
package com.fenneLin.adapter;

public interface MenuCallback {
	public void onPositionSelected(int position);
}
