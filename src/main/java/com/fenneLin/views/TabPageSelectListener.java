/*
 * Receives the index of the page that a tab click newly selects.
 */
package com.fenneLin.views;

public interface TabPageSelectListener {
	void onPageSelected(int i);
}
