/*
 * Applies the font picked in the theme panel's gallery to the reader's book view and records it in
 * the current theme style. Picking the index that is already active does nothing.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnAdapterItemListener;

import java.util.Map;

final class FontItemClickListener implements OnAdapterItemListener
{
	final ReaderThemePanel panel;
	
	FontItemClickListener(ReaderThemePanel parent)
	{
		panel = parent;
	}

	@Override
	public void onItemPicked(MyAdapterView<?> adapterview, int position)
	{
		if(panel.fontIndex != position)
		{
			// The current line's offset is saved first, so that after the typeface change the text
			// can be re-laid out from the same spot.
			panel.reader.bytePosition = panel.reader.bookView.getCurrentLine().offset;
			@SuppressWarnings("unchecked")
			Map<String,Object> map = panel.fontItems.get(position);
			String fontname = (String) map.get("path");
			// An empty or missing path selects the system typeface, handled in the else branch by
			// passing null.
			if(fontname!=null&&fontname.length()>0)
			{
				if(panel.reader.bookView.setTypefaceFromFile(fontname, true))
				{
					Config.ReaderSec.iCurrThemeStyle.iFontPath = Config.ReaderSec.iFontName = fontname;
					Config.ReaderSec.iCurrThemeStyle.iReadFont = (String) map.get("name");
					panel.reader.bookView.jumpToOffset(panel.reader.bytePosition);
					panel.reader.bookView.advancePageState();
					panel.fontIndex = position;
				}
				else
				{
					// If the file fails to load, the config is left unchanged and the gallery
					// selection is moved back to the still-active fontIndex.
					Toast.makeText(panel.reader, "字体文件损坏或不完整，请删除后重新下载", Toast.LENGTH_LONG).show();
					panel.fontGallery.refresh();
					panel.fontGallery.setSelection(panel.fontIndex);
				}
			}
			else
			{
				Config.ReaderSec.iCurrThemeStyle.iFontPath = Config.ReaderSec.iFontName = "";
				Config.ReaderSec.iCurrThemeStyle.iReadFont = "默认字体";
				panel.reader.bookView.setTypefaceFromFile(null, true);
				panel.reader.bookView.jumpToOffset(panel.reader.bytePosition);
				panel.reader.bookView.advancePageState();
				panel.fontIndex = position;
			}
		}
	}
}
