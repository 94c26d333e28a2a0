/*
 * Click handler for the three auto-read mode buttons. It switches Config.ReaderSec.iAutoReadType
 * to the clicked button's Integer tag and moves the selected state to that button. It then
 * rescales the shared speed label and seek bar for the new mode.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.views.SkinSeekBar;

/*
*OnClick
*自动阅读模式点击
 */
final class AutoReadModeClick implements OnClickListener {
	AutoReadModeClick(TextReader reader, TextView textView0, TextView textView1, TextView textView2, TextView textView, SkinSeekBar skinSeekBar) {
		this.reader = reader;
		this.textView = textView;
		this.skinSeekBar = skinSeekBar;
		this.textView0 = textView0;
		this.textView1 = textView1;
		this.textView2 = textView2;
	}
	@Override
	public final void onClick(View v) {
		// Clicking the mode that is already selected does nothing. Otherwise the button of the old
		// mode is deselected before the type changes; type 0 maps to textView0, type 1 to
		// textView1, and any other value to textView2.
		if (!v.isSelected()) {
			if (Config.ReaderSec.iAutoReadType == 0) {
				textView0.setSelected(false);
			}else if (Config.ReaderSec.iAutoReadType == 1) {
				textView1.setSelected(false);
			}else {
				textView2.setSelected(false);
			}
			v.setSelected(true);
			TextReader.changeAutoReadType(reader, (Integer) v.getTag());
			if (Config.ReaderSec.iAutoReadType == 2) {
				textView.setText(String.format("翻页延时: %d秒", reader.bookView.getAutoReadInterval()));
			}else {
				textView.setText(String.format("当前速度: %d", reader.bookView.getAutoReadInterval()));	
			}
			// The bar counts up from the mode's minimum. With a minimum of 2 and a maximum of 30
			// the bar max is 28, and an interval of 10 gives progress 8.
			skinSeekBar.setMax(Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType]-Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
			skinSeekBar.setProgress(reader.bookView.getAutoReadInterval()-Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		}	
	}
	private final TextView textView0;
	private final TextView textView1;
	private final TextView textView2;
	private final SkinSeekBar skinSeekBar;
	private final TextView textView;
	final TextReader reader;
}
