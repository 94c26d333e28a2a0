/*
 * On a grid item click, reports 41 plus the item's position to the reader's
 * notifyPreviousActivity, then calls toggleAutoRead.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final ReaderMenuView menu;
	MenuItemClickListener(ReaderMenuView menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onItemClick( final AdapterView<?> parent, final View view, final int position,
			final long id) {
		// Example: the third item, position 2, sends 43.
		menu.reader.notifyPreviousActivity(41 + position);
        menu.reader.toggleAutoRead();
	}
}
