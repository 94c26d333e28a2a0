package com.fenneLin.views;

import android.widget.SeekBar;

/**
 * Told a CustomSetupContentSeekBar's new value, while dragging (inProgress) and once on release.
 */
public interface SeekBarValueListener {
	/**
	 * inProgress is false only for the single call made on release.
	 */
	void onValueChanged(SeekBar seekBar, int value, boolean inProgress);
}
