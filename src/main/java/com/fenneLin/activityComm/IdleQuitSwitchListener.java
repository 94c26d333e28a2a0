/*
 * Handles the idle-quit switch: it stores the choice in reader config, then highlights or clears
 * the option in the popup's timer row whose tag equals the configured idle exit mode.
 */
package com.fenneLin.activityComm;

import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.OnCheckSwitchChangedListener;
import com.free.xsw.reader.R;

final class IdleQuitSwitchListener implements OnCheckSwitchChangedListener {
	final ReaderPopup popup;

	IdleQuitSwitchListener(ReaderPopup readerPopup) {
		this.popup = readerPopup;
	}

	@Override
	public final void onCheckChanged(CheckSwitchBox checkSwitchBox,
			boolean curChecked) {
		Config.ReaderSec.iTtsIdleQuit = curChecked;
		if (curChecked) {
			TextReader.resetIdleCount(this.popup.reader);
			// Looks up the option by tag, then takes its first child; a child tagged with the
			// current mode must exist.
			TextView txt = (TextView) ((LinearLayout) this.popup.timerRow
					.findViewWithTag(Config.ReaderSec.iTtsIdleExitMode))
					.getChildAt(0);
			txt.setSelected(true);
			// Only switching on animates the label, scaling it in.
			txt.startAnimation(AnimationUtils.loadAnimation(this.popup.reader,
					R.anim.scale_from_2sx_to_1x));
		} else {
			((LinearLayout) this.popup.timerRow
					.findViewWithTag(Config.ReaderSec.iTtsIdleExitMode))
					.getChildAt(0).setSelected(false);
		}
	}
}
