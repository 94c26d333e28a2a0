/*
 * Click handler that asks the book view to step the auto-read speed down with
 * adjustAutoReadSpeed(false). It then refreshes the label and seek bar, or shows a limit toast
 * when the view refuses.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.views.SkinSeekBar;

/*
*OnClick
*减慢自动阅读速度
 */
final class AutoReadSpeedDownClick implements OnClickListener {
	AutoReadSpeedDownClick(TextReader reader, TextView textView, SkinSeekBar skinSeekBar) {
		this.reader = reader;
		this.textView = textView;
		this.skinSeekBar = skinSeekBar;
	}
	@Override
	public final void onClick(View v) {
		if (reader.bookView.isAutoReading()) {
			reader.bookView.resumeAutoRead();
		}
		// A false return means the lower bound is reached. Mode 2 labels the value as a page-turn
		// delay in seconds and other modes label it as a speed; in both, the bar position is the
		// interval minus the mode minimum.
		if (reader.bookView.adjustAutoReadSpeed(false)) {
			if (Config.ReaderSec.iAutoReadType == 2) {
				textView.setText(String.format("翻页延时: %d秒", reader.bookView.getAutoReadInterval()));
				skinSeekBar.setProgress(reader.bookView.getAutoReadInterval()-Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
			}else {
				textView.setText(String.format("当前速度: %d", reader.bookView.getAutoReadInterval()));
				skinSeekBar.setProgress(reader.bookView.getAutoReadInterval()-Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
			}
		}else {
			if (Config.ReaderSec.iAutoReadType == 2) {
				reader.toast.setText("已达到最小翻页延时");
			}else {
				reader.toast.setText("已达到最小速度");
			}			
			reader.toast.show();
		}
	}
	private final SkinSeekBar skinSeekBar;
	private final TextView textView;
	final TextReader reader;
}
