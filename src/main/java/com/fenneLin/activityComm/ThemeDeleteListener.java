/*
 * Handles a delete request on the theme panel's theme list. The active theme is never deleted.
 * Otherwise the entry is removed from the list and from config, and themes using its background
 * fall back to the list's first entry. panel.themeIndex is shifted so it stays on the same theme.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.views.OnItemPredicate;

import java.util.Map;

final class ThemeDeleteListener implements OnItemPredicate
{
	private final ThemeListAdapter2 adapter;
	final ReaderThemePanel panel;
	
	ThemeDeleteListener(ReaderThemePanel parentThemePanel, ThemeListAdapter2 themeListAdapter2)
	{
		panel = parentThemePanel;
		adapter = themeListAdapter2;
	}

	@Override
	public boolean acceptPosition(int position)
	{
		if(panel.themeIndex==position)
		{
			Toast.makeText(panel.reader, "无法删除当前正在使用的主题", Toast.LENGTH_SHORT).show();
		}
		else
		{
			@SuppressWarnings("unchecked")
			Map<String,Object> map = panel.themeItems.get(position);
			Boolean sys = (Boolean) map.get("sys");
			Boolean invalid = (Boolean) map.get("invalid");
			// A missing "sys" flag counts as a user theme. A system theme is deletable only when
			// "invalid" is true, which ThemeListAdapter2 sets when the theme's background image
			// fails to load.
			if(sys==null || !sys || (invalid!=null&&invalid))
			{
				panel.themeItems.remove(position);
				com.fenneLin.config.Config.DeleteCustomTheme(position);
				String name = (String) map.get("name");
				for(Config.ThemeStyleItem theme : Config.ReaderSec.iThemeStyleItems)
				{
					if(theme.iReadBg.equalsIgnoreCase(name))
					{
						// The fallback values come from whatever sits at position 0 after the
						// removal.
						@SuppressWarnings("unchecked")
						Map<String,Object> currtheme = panel.themeItems.get(0);
						theme.iReadBg = (String) currtheme.get("name");
						theme.iTextColor = (Integer) currtheme.get("textcolor");
						theme.iUseImgbg = !(Boolean) currtheme.get("usebgcolor");
						if(theme.iUseImgbg)
						{
							theme.iImgbgPath = (String) currtheme.get("bgimage");
						}
						else
						{
							theme.iBgColor = (Integer) currtheme.get("bgcolor");
						}
					}
				}
				if(panel.themeIndex>position)
				{
					panel.themeIndex = panel.themeIndex-1;
					panel.themeGallery.setSelection(panel.themeIndex);
				}
				panel.themeGallery.refresh();
				adapter.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(panel.reader, "系统主题不能被删除", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}
}
