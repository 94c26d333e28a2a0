/*
 * Adds the reader's selected text to the comma-separated TTS filter list, saves the config, calls
 * toggleAutoRead and shows a confirmation toast.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Toast;

import com.fenneLin.config.Config;

final class TtsFilterClickListener implements View.OnClickListener {
	final ReaderMenuView menu;
	TtsFilterClickListener(ReaderMenuView menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick( final View view ) {
		if( com.fenneLin.util.StringUtils.isEmpty(Config.ReaderSec.iTtsFilterChars) )
			Config.ReaderSec.iTtsFilterChars = menu.reader.selectedText;
		else {
			StringBuilder str = new StringBuilder(Config.ReaderSec.iTtsFilterChars);
			// A comma is added only when the list doesn't already end with an ASCII or full-width
			// comma: "a" becomes "a,b", "a，" becomes "a，b".
			if( !Config.ReaderSec.iTtsFilterChars.endsWith(",") && !Config.ReaderSec.iTtsFilterChars.endsWith("，") )
				str.append(",");
			Config.ReaderSec.iTtsFilterChars = str.append(menu.reader.selectedText).toString();
		}
		Config.Save();
		menu.reader.toggleAutoRead();
		Toast.makeText(menu.reader, "朗读过滤添加成功", Toast.LENGTH_SHORT).show();
	}
}
