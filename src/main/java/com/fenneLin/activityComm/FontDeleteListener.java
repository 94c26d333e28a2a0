/*
 * Handles a delete request on an entry of the theme panel's font list. It refuses the first entry
 * and the font currently in use. Otherwise it removes the item, deletes its file or its config
 * record, resets any theme that used it, and keeps panel.fontIndex on the same font.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.views.OnItemPredicate;

import java.io.File;
import java.util.Map;

final class FontDeleteListener implements OnItemPredicate
{
	private final FontListAdapter adapter;
	final ReaderThemePanel panel;
	
	FontDeleteListener(ReaderThemePanel parentThemePanel, FontListAdapter fontListAdapter)
	{
		panel = parentThemePanel;
		adapter = fontListAdapter;
	}

	@Override
	public boolean acceptPosition(int position)
	{
		if(position==0)
		{
			Toast.makeText(panel.reader, "系统字体不能被删除", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(panel.fontIndex != position)
			{
				@SuppressWarnings("unchecked")
				Map<String,Object> map = panel.fontItems.remove(position);
				int type = (Integer) map.get("type");
				// Type 1 entries are files on disk and are deleted directly; any other type is
				// removed through Config.DeleteReadTtfs by list position.
				if(type==1)
				{
					(new File((String)map.get("path"))).delete();
				}
				else
				{
					com.fenneLin.config.Config.DeleteReadTtfs(position);
				}
				String name = (String) map.get("name");
				for(Config.ThemeStyleItem theme : Config.ReaderSec.iThemeStyleItems)
				{
					if(theme.iReadFont.equalsIgnoreCase(name))
					{
						theme.iReadFont = "默认字体";
						theme.iFontPath = "";
					}
				}
				// Removing an entry before the selected one shifts the selection down. For
				// example, with fontIndex 5, deleting position 2 leaves fontIndex at 4.
				if(panel.fontIndex>position)
				{
					panel.fontIndex = panel.fontIndex-1;
					panel.fontGallery.setSelection(panel.fontIndex);
				}
				panel.fontGallery.refresh();
				adapter.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(panel.reader, "无法删除当前正在使用的字体", Toast.LENGTH_SHORT).show();
			}
		}
		// Returns true in every branch, refusals included.
		return true;
	}
}
