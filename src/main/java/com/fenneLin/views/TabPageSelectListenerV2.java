/*
 * Receives the index of a v2 tab tapped while already current.
 */
package com.fenneLin.views;

public interface TabPageSelectListenerV2 {
	public void onTabSelected(int index);
}
