/*
 * Applies seek bar moves to the window brightness at once and stores each value as the night or
 * day level, chosen by the current night mode. Changes from the user and from code are treated the
 * same, since fromUser is not checked.
 */
package com.fenneLin.activityComm;

import android.view.WindowManager;
import android.widget.SeekBar;

import com.fenneLin.config.Config;

final class BrightnessSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final TextReader reader;
    
    BrightnessSeekListener(TextReader txtReader) {
        reader = txtReader;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 is raised to 1, so the window is never given zero brightness. A value of 1
        // becomes 1/255, about 0.004, and 200 becomes about 0.78.
        int brightness = progress <= 0? 1:progress;
        WindowManager.LayoutParams lp = reader.getWindow().getAttributes();
        if (Config.ReaderSec.iNightmode) {
            Config.ReaderSec.iNightBrightness = brightness;
        } else {
            Config.ReaderSec.iBrightness = brightness;
        }
        lp.screenBrightness = (float)brightness/255.0F;
        reader.getWindow().setAttributes(lp);
    }

    public final void onStartTrackingTouch(SeekBar arg0) {
        
    }

    public final void onStopTrackingTouch(SeekBar arg0) {
        
    }
}
