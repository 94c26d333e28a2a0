/*
 * Updates the label beside the download-count seek bar, reusing one shared StringBuilder for its
 * text.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

final class ContentsOffsetListener implements SeekBar.OnSeekBarChangeListener {
	final YdxOnline_BookContentsManager manager;
	private final StringBuilder textBuilder;
	private final TextView label;
	ContentsOffsetListener(final YdxOnline_BookContentsManager manager, final StringBuilder textBuilder, final TextView label) {
		this.manager = manager;
		this.textBuilder = textBuilder;
		this.label = label;
	}
	@Override
	public final void onProgressChanged(final SeekBar seekBar, int progress, final boolean fromUser) {
		// The builder is cleared first because the same instance is rebuilt on every progress
		// change.
		textBuilder.setLength(0);
		textBuilder.append("从当前目录开始后: ");
		// Uses the same +5 shift as the download callback: progress 45 shows 50 chapters, and 196
		// or more shows "全部" (all).
		progress += 5;
		if(progress>=201) {
			textBuilder.append("全部");
		}
		else textBuilder.append(progress);
		textBuilder.append(" 章节");
		label.setText(textBuilder);
	}
	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {}
	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {}
}
