package com.fenneLin.activityComm;

/**
 * Detaches the theme panel after its fade, then clears both references so they are not used again.
 */
final class RemovePanelRunnable implements Runnable {
    
    RemovePanelRunnable(ReaderThemePanel readerthemepanel) {
        super();
        this.panel = readerthemepanel;
    }

    public void run() {
        panel.container.removeView(panel.panelView);
        ReaderThemePanel.access$1800(panel);
        ReaderThemePanel.access$1900(panel);
    }

    final ReaderThemePanel panel;
}
