/*
 * Moves the brightness seek bar up by one per click, stopping at 255. From 254 a click gives 255,
 * and from 255 nothing changes.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.SkinSeekBar;

final class BrightnessIncreaseListener implements android.view.View.OnClickListener {
	private final SkinSeekBar seekBar;
    final TextReader reader;

    BrightnessIncreaseListener(TextReader txtReader, SkinSeekBar skinSeekBar) {
    	reader = txtReader;
        
    	seekBar = skinSeekBar;
    }

    public final void onClick(View v) {
    	int brightness = seekBar.getProgress();
		if (brightness < 255) {
			seekBar.setProgress(brightness+1);
		}
    }
}
