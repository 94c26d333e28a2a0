/*
 * Routes a compound button's check change by its Integer tag to one reader action; the new checked
 * state itself is never read.
 */
package com.fenneLin.activityComm;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ReaderSettingsPanel panel;
	CheckedChangeListener(ReaderSettingsPanel panel)
	{
		this.panel = panel;
	}
    
	@Override
	public final void onCheckedChanged(CompoundButton button,
			boolean isChecked) {
		// The tag must be a non-null Integer or the unboxing cast throws; tag 0 calls
		// toggleFullScreen, tag 1 calls applyReadTheme, and any other tag does nothing.
		switch( (int )(Integer) button.getTag() )
		{
		case 0:
			panel.reader.toggleFullScreen(true);
			break;
		case 1:
			panel.reader.applyReadTheme(true, true);
			break;
		}
	}
}
