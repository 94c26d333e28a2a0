package com.fenneLin.views;

import android.view.View;

/**
 * Adapter of a list with a pinned section header: its state at a position (0 none, 1 shown, 2
 * pushed up by the next section) and the binding of the header view to a position's section.
 */
public interface PinnedHeaderAdapter {
	/**
	 * Returns 0, 1 or 2, which decides whether the header is hidden, drawn or pushed up.
	 */
	int getPinnedHeaderState(int position);

	void bindSectionView(View header, int position);
}
