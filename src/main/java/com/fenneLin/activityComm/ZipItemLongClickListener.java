/*
 * Shows the item menu on a long press in the archive browser, except for position 0 when below the
 * root.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ZipItemLongClickListener implements AdapterView.OnItemLongClickListener {
	ZipItemLongClickListener(final ZipFileView zipView) {
		this.zipView = zipView;
	}
	final ZipFileView zipView;
	@Override
	public final boolean onItemLongClick(final AdapterView parent, final View view,
			final int position, final long id) {
		if (!zipView.isAtRoot() && position == 0)
			return true;
		ZipFileView.showItemMenu(zipView, position);
		// Returns true in both cases, so the long press is consumed and not also handled as a
		// click.
		return true;
	}
}
