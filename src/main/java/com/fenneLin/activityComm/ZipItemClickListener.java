/*
 * Handles taps in the archive browser. Below the root, position 0 goes back up a level; any other
 * tap opens the entry at that position.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ZipItemClickListener implements AdapterView.OnItemClickListener {
	ZipItemClickListener(final ZipFileView zipView) {
		this.zipView = zipView;
	}
	final ZipFileView zipView;
	@Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
		if (position == 0 && !zipView.isAtRoot())
			ZipFileView.goBack(zipView);
		else
			ZipFileView.openItem(zipView, position);
    }
}
