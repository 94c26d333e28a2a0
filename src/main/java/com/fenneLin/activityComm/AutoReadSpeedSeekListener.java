/*
 * Seek bar listener for auto-read speed. While the bar is dragged it only updates the label with
 * minimum plus progress; on release it writes the chosen value into the book view.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.fenneLin.config.Config;

/*
*OnSeekBarChangeListener
*调节自动阅读速度SeekBar
 */
final class AutoReadSpeedSeekListener implements OnSeekBarChangeListener {
	AutoReadSpeedSeekListener(TextReader reader, TextView textView) {
		this.reader = reader;
		this.textView = textView;
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (Config.ReaderSec.iAutoReadType == 2) {
			textView.setText(String.format("翻页延时: %d秒", Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]+progress));
		}else {
			textView.setText(String.format("当前速度: %d", Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]+progress));
		}	
	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (reader.bookView.isAutoReading()) {
			reader.bookView.resumeAutoRead();
		}
		// Mode 2 uses the value directly as the delay. Other modes invert it as max minus value,
		// so a higher bar gives a shorter delay. Example with minimum 1, maximum 10 and progress
		// 3: the value is 4 and the delay is 6.
		int sp =  seekBar.getProgress()+Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType];
		if (Config.ReaderSec.iAutoReadType == 2) {
			reader.bookView.setAutoReadDelay(sp);
		}else {
			reader.bookView.setAutoReadDelay(Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType]-sp);
		}
	}
	private final TextView textView;
	final TextReader reader;
}
