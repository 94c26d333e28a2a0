/*
 * Shows or hides the navigation bar by editing the decor view's system UI flags when run.
 * setFullscreen picks the direction and must be called before run; with no call, the default false
 * clears the flags.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class FullscreenRunnable implements Runnable {
    final TextReader reader;
    private boolean fullscreen;
    
    FullscreenRunnable(TextReader txtReader) {
    	reader = txtReader;
        
    }

    public final void setFullscreen(boolean state) {
    	fullscreen = state;
    }

	@Override
	public final void run() {
		int uiVis = reader.getWindow().getDecorView().getSystemUiVisibility();
		// 0x00001000 is the sticky immersive flag
		if (fullscreen) {
			uiVis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|0x00001000;
		} else {
			uiVis &= (~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			uiVis &= (~0x00001000);
		}
		reader.getWindow().getDecorView().setSystemUiVisibility(uiVis);
	}
}
