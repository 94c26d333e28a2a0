/*
 * Posted by ReaderThemePanel.hide 300 ms after the exit animation starts. It detaches the panel
 * view, then nulls panelView and container, in that order, because the removal reads both fields.
 */
package com.fenneLin.activityComm;

final class RemovePanelRunnable implements Runnable {
    
    RemovePanelRunnable(ReaderThemePanel readerthemepanel) {
        super();
        this.panel = readerthemepanel;
    }

    public void run() {
        panel.container.removeView(panel.panelView);
        ReaderThemePanel.clearPanelView(panel);
        ReaderThemePanel.clearContainer(panel);
    }

    final ReaderThemePanel panel;
}
