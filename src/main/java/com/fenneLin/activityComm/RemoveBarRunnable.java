/*
 * Delayed removal of the settings panel: detaches panelView from its container, then nulls both
 * references. The removal must come first because it reads both fields.
 */
package com.fenneLin.activityComm;

final class RemoveBarRunnable implements Runnable {
    RemoveBarRunnable(ReaderSettingsPanel2 readersettingspanel2) {
        super();
        this.owner = readersettingspanel2;
    }

    public void run() {
        owner.container.removeView(owner.panelView);
        ReaderSettingsPanel2.clearPanelView(owner);
        ReaderSettingsPanel2.clearContainer(owner);
    }

    final ReaderSettingsPanel2 owner;
}
