/*
 * Listener told when two integer positions change together.
 */
package com.fenneLin.views;

public interface PairChangeListener {
	public void onValuesChanged(int pos1, int pos2);
}
