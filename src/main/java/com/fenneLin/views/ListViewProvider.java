package com.fenneLin.views;

import android.view.View;

/**
 * Gives a ScrollableLinearLayout the view whose scrolling decides when the layout takes over a
 * drag, and is told when the layout has opened (expanded its header) or closed.
 */
public abstract class ListViewProvider {
	public abstract View getTargetView();

	/**
	 * These hooks do nothing by default; subclasses override only the ones they need.
	 */
	public void onHeaderExpanded() {
	}

	public void onHeaderCollapsed() {
	}
}
