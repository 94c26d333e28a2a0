/*
 * Told when the user taps the tab that is already selected.
 */
package com.fenneLin.views;

public interface TabReselectListener {
	void onReselected();
}
