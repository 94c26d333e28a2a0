/*
 * Keeps a label in step with the chapter count seek bar, clearing and refilling one shared
 * StringBuilder on each change; touch start and stop do nothing.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

final class ChapterCountSeekListener implements SeekBar.OnSeekBarChangeListener
	{
		final Online_BookContentsManager manager;
		private final StringBuilder builder;
		private final TextView label;
		ChapterCountSeekListener(Online_BookContentsManager onlinebookcontentsmanager, StringBuilder stringbuilder, TextView textview)
			{
				manager = onlinebookcontentsmanager;
				builder = stringbuilder;
				label = textview;
			}

		@Override
		public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
			{
				builder.setLength(0);
				builder.append("\u4ECE\u5F53\u524D\u76EE\u5F55\u5F00\u59CB\u540E: ");
				// The count shown is the position plus 5, so 12 shows 17; from position 196 upward
				// a fixed word replaces the number, and the confirm listener turns 201 into -1.
				if (i + 5 >= 201)
					builder.append("\u5168\u90E8");
				else
					builder.append(i + 5);
				builder.append(" \u7AE0\u8282");
				label.setText(builder);
			}

		@Override
		public final void onStartTrackingTouch(SeekBar seekbar)
			{
			}

		@Override
		public final void onStopTrackingTouch(SeekBar seekbar)
			{
			}
	}
