/*
 * Handles the auto-brightness switch in the reader. It saves the choice in Config.ReaderSec and
 * disables the manual brightness bar and its two icons while auto is on. It also writes the
 * window's screenBrightness so the change takes effect at once. When auto is turned off, the
 * stored night or day level comes back, depending on whether night mode is on.
 */
package com.fenneLin.activityComm;

import android.view.WindowManager;
import android.widget.ImageView;

import com.fenneLin.config.Config;
import com.fenneLin.util.DebugLog;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.OnCheckSwitchChangedListener;
import com.fenneLin.views.SkinSeekBar;

final class AutoBrightnessSwitchListener implements OnCheckSwitchChangedListener {
	private final CheckSwitchBox autoBrightnessBox;
	private final SkinSeekBar brightnessBar;
	private final ImageView brightnessIconLeft;
	private final ImageView brightnessIconRight;
    final TextReader reader;

    AutoBrightnessSwitchListener(TextReader txtReader, CheckSwitchBox checkSwitchBox, SkinSeekBar skinSeekBar, ImageView bckpic, ImageView lockpic) {
    	reader = txtReader;
        
    	autoBrightnessBox = checkSwitchBox;
    	brightnessBar = skinSeekBar;
    	brightnessIconLeft = bckpic;
    	brightnessIconRight = lockpic;
    }

	@Override
	public final void onCheckChanged(
			CheckSwitchBox checkBox, boolean value) {
    	// Only the box given at construction is handled. A change from any other CheckSwitchBox
    	// that shares this listener does nothing.
    	if (checkBox == autoBrightnessBox) {
    		Config.ReaderSec.iAutoBrightness = value;
    		brightnessBar.setEnabled(!value);
    		brightnessIconLeft.setEnabled(!value);
    		brightnessIconRight.setEnabled(!value);
    		if (value) {
    			WindowManager.LayoutParams lp = reader.getWindow().getAttributes();
    			// A value of -1 means the window does not override brightness, so the system's own
    			// brightness setting applies.
    			lp.screenBrightness = -1.0F;
    			reader.getWindow().setAttributes(lp);
    		} else {
    			WindowManager.LayoutParams lp = reader.getWindow().getAttributes();
    			if (Config.ReaderSec.iNightmode) {
    				// Stored levels are divided by 255 to reach the 0 to 1 range the window
    				// expects. For example, a stored 128 becomes 128/255, about 0.50.
    				lp.screenBrightness = (float)Config.ReaderSec.iNightBrightness/255.0F;
    			} else {
    				DebugLog.logWithCaller("++++iBrightness = "+Config.ReaderSec.iBrightness);
    				lp.screenBrightness = (float)Config.ReaderSec.iBrightness/255.0F;
    			}
    			reader.getWindow().setAttributes(lp);
    		}
    	}
	}
}
