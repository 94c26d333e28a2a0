/*
 * Runs after a delete dialog button, whichever one was pressed. It asks Config to delete the theme
 * by title and, only on success, either removes a local item from the list or deletes the .isk
 * file under skinDir and marks the item STATE_NONE, then refreshes the grid.
 */
package com.fenneLin.activityComm;

import android.widget.GridView;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.resstore.ResMeta;

import java.io.File;
import java.util.List;

final class ThemeDeleteCallback implements ButtonClickListener
{
	final ExtraReader reader;
	private final ResMeta.MResInfo info;
	private final List list;
	private final int position;
	private final GridView view;
	ThemeDeleteCallback(ExtraReader reader, ResMeta.MResInfo info, List list, int position, GridView view)
	{
		this.reader = reader;
		this.info = info;
		this.list = list;
		this.position = position;
		this.view = view;
	}
	@Override
	public final void onSelected(int btn_id)
	{
		boolean bOk = Config.DeleteAppThemeByName(info.title);
		if(bOk) 
		{
			if(info.state == ResMeta.MResInfo.STATE_LOCAL)
			{
				list.remove(position);
				// Keeps currentSkin on the same skin: removing position 1 with currentSkin 3 makes
				// it 2.
				if(position < reader.currentSkin)
					reader.currentSkin--;
			}
			else
			{
				String path = reader.skinDir+info.title+".isk";
				(new File(path)).delete();
				info.state = ResMeta.MResInfo.STATE_NONE;
			}
			((ItemListAdapter)view.getAdapter()).notifyDataSetChanged();
		}
	}
}
