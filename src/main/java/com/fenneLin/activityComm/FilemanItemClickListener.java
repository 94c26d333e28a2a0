/*
 * Routes a row tap in the file list. In select mode it toggles the row's check state through
 * setCheckState; otherwise openItem opens the entry.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FilemanItemClickListener implements AdapterView.OnItemClickListener
{
	final Fileman fileman;
	
	FilemanItemClickListener(Fileman activity) {
		fileman = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (fileman.selectMode)
			fileman.setCheckState(position);
		else
			fileman.openItem(position);
	}
}
