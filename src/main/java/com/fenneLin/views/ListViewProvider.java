package com.fenneLin.views;

import android.view.View;

/**
 * What a ScrollableLinearLayout scrolls under its pull-down header, and who hears when the header
 * is pulled open or pushed back.
 */
public abstract class ListViewProvider {
	public abstract View getScrollView();

	public void onHeaderExpanded() {
	}

	public void onHeaderCollapsed() {
	}
}
