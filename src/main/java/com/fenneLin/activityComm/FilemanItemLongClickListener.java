package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the item menu for a long-pressed row outside select mode. Returning true in every case
 * consumes the long press, so no click follows it.
 */
final class FilemanItemLongClickListener implements AdapterView.OnItemLongClickListener 
{
	final Fileman fileman;
	
	FilemanItemLongClickListener(Fileman activity) {
		fileman = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		if (!fileman.selectMode) {
			fileman.showItemMenu(position);
		}
		return true;
	}

}
