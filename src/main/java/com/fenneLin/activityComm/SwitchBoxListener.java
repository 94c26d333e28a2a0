/*
 * Maps a switch box's view id to a reader action: id 1 calls applyReadTheme(true, true), id 2
 * calls toggleFullScreen(true). The checked value is never read, and other ids do nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.OnCheckSwitchChangedListener;

final class SwitchBoxListener implements OnCheckSwitchChangedListener {
    final ReaderSettingsPanel panel;
    
    SwitchBoxListener(ReaderSettingsPanel panel)
    {
    	this.panel = panel;
    }
    
	@Override
	public final void onCheckChanged(CheckSwitchBox box, boolean checked) {
		switch( box.getId() ) {
			case 1:
				panel.reader.applyReadTheme(true, true);
				break;
			case 2:
				panel.reader.toggleFullScreen(true);
				break;
		}
	}
}
