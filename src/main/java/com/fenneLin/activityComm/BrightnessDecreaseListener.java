/*
 * Moves the brightness seek bar down by one per click, but only from 2 or more. The lowest level
 * this button reaches is 1, and at 1 or 0 a click does nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.SkinSeekBar;

final class BrightnessDecreaseListener implements android.view.View.OnClickListener {
	private final SkinSeekBar seekBar;
    final TextReader reader;

    BrightnessDecreaseListener(TextReader txtReader, SkinSeekBar skinSeekBar) {
    	reader = txtReader;
        
    	seekBar = skinSeekBar;
    }

    public final void onClick(View v) {
    	int brightness = seekBar.getProgress();
		if (brightness >= 2) {
			seekBar.setProgress(brightness-1);
		}
    }
}
