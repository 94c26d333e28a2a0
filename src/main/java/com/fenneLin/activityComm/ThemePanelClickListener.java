/*
 * Routes clicks in the theme panel. Close hides the panel and the menu, and the two more buttons
 * hide the panel and then open ExtraReader 250 ms later in mode 3 or 2. The small and big font
 * buttons change the font size and refresh the size label.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.free.xsw.reader.R;

final class ThemePanelClickListener implements View.OnClickListener {
    
    ThemePanelClickListener(ReaderThemePanel readerthemepanel) {
        super();
        this.panel = readerthemepanel;
    }

    public void onClick(View view) {
        // The close and more buttons are matched by field identity; the font-size buttons are
        // matched by view id because no field holds them.
        if (view == panel.closeButton) {
            panel.reader.hideThemePanel();
            TextReader.hideMenuNow(panel.reader);
        } else if(view == panel.fontMoreButton) {
        	panel.reader.hideThemePanel();
        	 // Posting on the button runs the opening task 250 ms after the hide request.
        	 panel.fontMoreButton.postDelayed(new OpenExtraReader3Runnable(this), 250L);
        } else if (view == panel.themeMoreButton) {
            panel.reader.hideThemePanel();
            panel.themeMoreButton.postDelayed(new OpenExtraReader2Runnable(this), 250L);
        } else if (view.getId() == R.id.fontsmall_tv) {
            // Transition type 0 with Integer.MIN_VALUE or Integer.MAX_VALUE steps the font size
            // down or up. The label reads Config.ReaderSec.iFontHeight right after the call, so it
            // shows the new size only if onTransitionChanged updates that field before returning.
            panel.reader.onTransitionChanged(0, Integer.MIN_VALUE);
            panel.fontSizeLabel.setText(String.format("\u5B57\u53F7: %d", new Object[] {
                Integer.valueOf(Config.ReaderSec.iFontHeight)
            }));
        } else if (view.getId() == R.id.fontbig_tv) {
            panel.reader.onTransitionChanged(0, Integer.MAX_VALUE);
            panel.fontSizeLabel.setText(String.format("\u5B57\u53F7: %d", new Object[] {
                Integer.valueOf(Config.ReaderSec.iFontHeight)
            }));
        }
    }
    
    final ReaderThemePanel panel;
}
